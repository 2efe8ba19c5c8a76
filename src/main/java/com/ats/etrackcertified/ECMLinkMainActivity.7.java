package com.ats.etrackcertified;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ats.etrackcertified.GenxCable.GenxCableAdapterA;
import com.ats.etrackcertified.suntechcable.SunTechCableAdapterSunTechST300CA;
import com.ats.etrackcertified.suntechcable.SunTechCableAdapterSunTechST300CB;
import com.pt.sdk.TrackerService;

public class ECMLinkMainActivity extends Activity {

	public static ECMLinkMainActivity ecmlinkMainActivityInstance = null;
	public static MainHandler mainHandler = null;

	static boolean isTestON = false;

	private static int testMode = 0;

	private ETrackECMLinkApplicationSurrogate ecmLinkApplicationSurrogate = AdapterUtilities.getETrackECMLinkApplication();

	private ETrackECMLinkSharedPreferences eTrackECMLinkSharedPreferences =  ETrackECMLinkSharedPreferences.getInstance(this);

	private ETrackECMLinkApplicationSurrogate myApp = AdapterUtilities.getETrackECMLinkApplication();
	private boolean runAsService = false;

	public  String ECMConnectionID = "";

	private SerialUsbFT31xUARTInterface uartInterface = null;

	public int baseOdometerValue = 0;


	private PL2303AdapterValdelinPlus myValdelinPL2303AdapterPlus;
	private PL2303AdapterValdelin myValdelinPL2303Adapter;
	private BaseCMFDeviceAdapter myCMFAdapter;
	public  BluetoothAdapterValdelin4225 myCBT;
	public  SerialCableAdapterValdelin myCSC;
	public  BluetoothAdapterELM325 myELM325;
	public  BluetoothAdapterELM327J1939 myELM327J1939;
	public  BluetoothAdapterBAFXJ1939 myBAFXJ1939;
	private BluetoothAdapterMOCO myBTMOCO;
	private BluetoothAdapterPT30 myBTPT30;
	public BluetoothAdapterValdelin3030 myValdelin3030;
	public  ManualLogAdapter myManualLog;
	public  BluetoothAdapterBAFXOBDII myBAFXOBDII;
	public SunTechCableAdapterSunTechST300CA mySunTechCableAdapterA;
	public SunTechCableAdapterSunTechST300CB mySunTechCableAdapterB;
	public  GenxCableAdapterA myGenxCableAdapterA;

	private DiagnosticsChecking myDiagnosticsChecking;

	private SQLiteDatabase myDB;
	public Button btnConnect;
	private Button btnSendAppReconnect;
	private Button btnRestartUsbService;
	private boolean myServiceIsBound;
	private ServiceConnection myServiceConnection;
	private UsbManager myUsbManager;
	private ReceiverManager myReceiverManager;

	public Drawable buttonBackgroundDefault;
	public TextView tvErrorMessage;

	private boolean myValdelinOBDIISelected;
	private boolean myCALAMPBTSelected;
	private boolean myBAFXOBDIISelected;
	private final BroadcastReceiver myUsbReceiver;

	private final BroadcastReceiver detachReceiver;

	/**
	 * True only when no adapter worker thread is registered on the application, so each guarded
	 * path starts at most one threaded adapter at a time.
	 */
	private boolean startThreadedAdapter() {
		return (myApp.getAdapterThread() == null);
	}

	private void processAdapterManualLog() {
		// The connection id is saved to the control record and both application-level copies
		// before the adapter starts, so anything that reads it later sees the same value.
		ContentValues args = new ContentValues();
		args.put("ECMConnectionID", ECMConnectionID);
		ATSControlRecord.UpdateRecord(args, myDB);

		ETrackCertifiedApplication myApp = (ETrackCertifiedApplication) getApplicationContext();
		myApp.gECMConnectionID = ECMConnectionID;
		ETrackECMLinkApplicationSurrogate.ECMConnectionId = ECMConnectionID;

		// Nothing below runs if an adapter thread already exists, but the connection id above has
		// already been written to the control record and both application copies.
		if(this.startThreadedAdapter()) {
			Log.i("ECMLinkMainActivity", "Adapter Processing:AdapterProcessingData(ECMLink) = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());
			myManualLog = new ManualLogAdapter(this, myDB, ECMConnectionID);
			ECMLinkMainActivity.launchMainActivityOperationNormal();
			myManualLog.Start();
		}
	}

	/**
	 * Common order for the adapter paths: set up odometer entry if needed, build the adapter,
	 * search for the device, and only on an empty result launch normal operation, start
	 * diagnostics, then start the adapter. Any other result is an error text shown in
	 * tvErrorMessage.
	 */
	private void processAdapterValdeLinBTJ1939() {
		if(this.startThreadedAdapter()) {
			myCALAMPBTSelected = true;

			setElementsOnAlerts("OdometerEntry", true);
			baseOdometerValue = RetrieveOdometerSet(false);

			myCBT = new BluetoothAdapterValdelin4225(this, myDB, mainHandler);
			String myReturn = myCBT.FindDevice();
			// An empty string from FindDevice means success; anything else is the message shown to
			// the user.
			if (myReturn.equalsIgnoreCase("")) {
				ECMLinkMainActivity.launchMainActivityOperationNormal();
				myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
				myDiagnosticsChecking.start();
				myCBT.Start();
			} else {
				tvErrorMessage.setText(myReturn);
			}
		}
	}

	private void processAdapterValdeLin3030() {
		if(this.startThreadedAdapter()) {
			myValdelinOBDIISelected = true;

			myValdelin3030 = new BluetoothAdapterValdelin3030(this, myDB, ECMLinkMainActivity.mainHandler);
			String myReturn = myValdelin3030.FindDeviceFromList();
			if (myReturn.equalsIgnoreCase("")) {
				ECMLinkMainActivity.launchMainActivityOperationNormal();
				myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
				myDiagnosticsChecking.start();
				myValdelin3030.Start();
			} else {
				tvErrorMessage.setText(myReturn);
			}
		}
	}

	private void processAdapterBAFX_OBDII() {
		if (this.startThreadedAdapter()) {
			myBAFXOBDIISelected = true;

			myBAFXOBDII = new BluetoothAdapterBAFXOBDII(this, myDB);
			String myReturn = myBAFXOBDII.FindDeviceFromList();
			if (myReturn.equalsIgnoreCase("")) {
				ECMLinkMainActivity.launchMainActivityOperationNormal();
				myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
				myDiagnosticsChecking.start();
				myBAFXOBDII.Start();
			} else {
				tvErrorMessage.setText(myReturn);
			}
		}
	}

	private void processAdapterBAFX_J1939() {
		// The stored base odometer is written to the control record even when the guard below
		// skips starting the adapter.
		this.UpdateATSControlBaseOdometerReading (eTrackECMLinkSharedPreferences.getBaseOdometerValue());
		if(this.startThreadedAdapter()) {
			Log.i("ECMLinkMainActivity", "Adapter Processing:AdapterProcessingData(ECMLink) = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());
			setElementsOnAlerts("OdometerEntry", true);
			baseOdometerValue = RetrieveOdometerSet(false);
			myBAFXJ1939 = new BluetoothAdapterBAFXJ1939(this, myDB, ECMConnectionID);
			String myReturn = myBAFXJ1939.FindDeviceFromList();
			if (myReturn.equalsIgnoreCase("")) {
				ECMLinkMainActivity.launchMainActivityOperationNormal();
				myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
				myDiagnosticsChecking.start();
				myBAFXJ1939.Start();
			} else {
				tvErrorMessage.setText(myReturn);
			}
		}
	}
	
	/**
	 * The CMF adapter writes through the direct-connect database helper rather than myDB, and
	 * unlike the other threaded paths it does not check startThreadedAdapter.
	 */
	private void processAdapterCMF(boolean isOBD) {
        // OBD sources skip the manual odometer entry; for other sources the base value is read
        // before the adapter starts.
        if (!isOBD) {
            setElementsOnAlerts("OdometerEntry", true);
            baseOdometerValue = RetrieveOdometerSet(false);
        }
		myCMFAdapter = new BaseCMFDeviceAdapter(this, ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.getDirectConnectDatabaseHelper().getWritableDatabase(), ECMConnectionID);
		String foundDevice = myCMFAdapter.FindDevice();
		if (foundDevice.equalsIgnoreCase("")) {
			ECMLinkMainActivity.launchMainActivityOperationNormal();
			myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
			myDiagnosticsChecking.start();
			myCMFAdapter.Start();
		} else {
			tvErrorMessage.setText(foundDevice);
		}
	}

	/**
	 * The standard PL2303 path is not used; every request goes through the Plus variant.
	 */
	private void processAdapterValdelinPL2303(boolean isOBD) {
		processAdapterValdelinPL2303Plus(isOBD);
	}

	/**
	 * The Plus variant runs through a USB service: it hides the restart and connect buttons,
	 * resets the restart button's look, and starts without FindDevice or diagnostics checking.
	 */
	private void processAdapterValdelinPL2303Plus(boolean isOBD) {
		btnRestartUsbService.setVisibility(View.GONE);
		btnRestartUsbService.clearAnimation();
		setButtonBackgroundDrawable(btnRestartUsbService, buttonBackgroundDefault);
		btnConnect.setVisibility(View.GONE);

		if (!isOBD) {
			setElementsOnAlerts("OdometerEntry", true);
			baseOdometerValue = RetrieveOdometerSet(false);
		}
		myValdelinPL2303AdapterPlus = new PL2303AdapterValdelinPlus(this, myDB, ECMConnectionID);

		launchMainActivityOperationNormal();

		myValdelinPL2303AdapterPlus.StartService();
	}

	private void processAdapterValdelinPL2303Standard(boolean isOBD) {
		if (!isOBD) {
			setElementsOnAlerts("OdometerEntry", true);
			baseOdometerValue = RetrieveOdometerSet(false);
		}
		myValdelinPL2303Adapter = new PL2303AdapterValdelin(this, myDB, ECMConnectionID);

		String foundDevice = myValdelinPL2303Adapter.FindDevice();
		if (foundDevice.equalsIgnoreCase("")) {
			ECMLinkMainActivity.launchMainActivityOperationNormal();
			myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
			myDiagnosticsChecking.start();
			myValdelinPL2303Adapter.Start();
		} else {
			tvErrorMessage.setText(foundDevice);
		}
	}

	private void processAdapterValdelinSerial(boolean isOBD) {
		if (!isOBD) {
			setElementsOnAlerts("OdometerEntry", true);
			baseOdometerValue = RetrieveOdometerSet(false);
		}
		// The USB permission and detach receivers are registered only when no adapter thread
		// exists; calling this again in that state registers them again.
		if(this.startThreadedAdapter()) {
			uartInterface = new SerialUsbFT31xUARTInterface(this, null);
			myUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
			// The PendingIntent built here is never stored or used afterwards.
			PendingIntent.getBroadcast(this, 0, new Intent(
					"com.android.recipes.USB_PERMISSION"), 0);
			IntentFilter filter = new IntentFilter("com.android.recipes.USB_PERMISSION");
			registerReceiver(myUsbReceiver, filter);
			IntentFilter filter2 = new IntentFilter();
			filter2.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
			registerReceiver(detachReceiver, filter2);
			myCSC = new SerialCableAdapterValdelin(this, myDB, mainHandler);
			String myReturn = myCSC.FindDevice();
			if (myReturn.equalsIgnoreCase("")) {
				ECMLinkMainActivity.launchMainActivityOperationNormal();
				myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
				myDiagnosticsChecking.start();
				myCSC.Start(uartInterface);
			} else {
				tvErrorMessage.setText(myReturn);
			}
		}
	}

	/**
	 * Selecting this adapter type does nothing.
	 */
	private void processAdapterMOREY() {
	}

	private void processAdapterMOCO() {
		baseOdometerValue = RetrieveOdometerSet(false);
		myBTMOCO = new BluetoothAdapterMOCO(this, myDB, ECMConnectionID);
		String myReturn = myBTMOCO.FindDeviceFromList();
		if(myReturn.equalsIgnoreCase("")) {
			ECMLinkMainActivity.launchMainActivityOperationNormal();
			myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
			myDiagnosticsChecking.start();
			myBTMOCO.Start();
		} else {
			tvErrorMessage.setText(myReturn);
		}
	}

	private void processAdapterELM325() {
		baseOdometerValue = RetrieveOdometerSet(false);
		myELM325 = new BluetoothAdapterELM325(this, myDB);
		String myReturn = myELM325.FindDeviceFromList();
		if (myReturn.equalsIgnoreCase("")) {
			ECMLinkMainActivity.launchMainActivityOperationNormal();
			myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
			myDiagnosticsChecking.start();
			myELM325.Start();
		} else {
			tvErrorMessage.setText(myReturn);
		}
	}

	private void processAdapterELM327J1939() {
		baseOdometerValue = RetrieveOdometerSet(false);
		myELM327J1939 = new BluetoothAdapterELM327J1939(this, myDB);
		String myReturn = myELM327J1939.FindDeviceFromList();
		if (myReturn.equalsIgnoreCase("")) {
			ECMLinkMainActivity.launchMainActivityOperationNormal();
			myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
			myDiagnosticsChecking.start();
			myELM327J1939.Start();
		} else {
			tvErrorMessage.setText(myReturn);
		}
	}

	/**
	 * Unlike most paths, the connect button is shown in the malfunction colour before any device
	 * search, so the user sees a disconnected state until the adapter updates it.
	 */
	private void processAdapterPT30(boolean isOBD) {

		if(!isOBD) {
			setElementsOnAlerts("OdometerEntry", true);
			baseOdometerValue = RetrieveOdometerSet(false);
		}

		btnConnect.setVisibility(Button.VISIBLE);
		btnConnect.setVisibility(Button.VISIBLE);
		String btnConnectText = "Connect";
		AdapterUtilities.animatedTextViewSetText(btnConnect, btnConnectText);
		// The current background is stored so other code can restore the default look through
		// setBtnConnectBackgroundColor.
		buttonBackgroundDefault = btnConnect.getBackground();
		btnConnect.setBackgroundColor(ECMLinkMainActivity.getMainActivity().getResources().getColor(R.color.MalfunctionRed));

		if(this.startThreadedAdapter()) {
			String pairedAdapterName = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences().getPt30DeviceAddress();
			// Both branches do the same work, so whether a PT30 address is stored does not change
			// behaviour here.
			if (!pairedAdapterName.equals("")) {
				// The PT30 adapter comes from a shared getInstance and is kept across calls, and
				// the normal-operation screen is launched only when it is first assigned. The
				// field is set through the static instance, so that instance must be this activity
				// or myBTPT30 stays null.
				if (myBTPT30 == null) {
					ecmlinkMainActivityInstance.myBTPT30 = BluetoothAdapterPT30.getInstance(ecmlinkMainActivityInstance, myDB);
					ECMLinkMainActivity.launchMainActivityOperationNormal();
				}
				myBTPT30.FindDevice();
			} else {
				if (myBTPT30 == null) {
					ecmlinkMainActivityInstance.myBTPT30 = BluetoothAdapterPT30.getInstance(ecmlinkMainActivityInstance, myDB);
					ECMLinkMainActivity.launchMainActivityOperationNormal();
				}
				myBTPT30.FindDevice();
			}
		}
	}

	private void processAdapterSunTechST300CA() {

		ecmlinkMainActivityInstance.mySunTechCableAdapterA = new SunTechCableAdapterSunTechST300CA(ecmlinkMainActivityInstance, myDB);

		String myReturn = mySunTechCableAdapterA.FindDevice();
		if(myReturn.equalsIgnoreCase("")) {

			ECMLinkMainActivity.launchMainActivityOperationNormal();

			myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", ECMLinkMainActivity.this);

			myDiagnosticsChecking.start();

			mySunTechCableAdapterA.Start();
		} else {
			tvErrorMessage.setText(myReturn);
		}
	}

	private void processAdapterGenxCableA() {
		setElementsOnAlerts("OdometerEntry", true);
		baseOdometerValue = RetrieveOdometerSet(false);
		ecmlinkMainActivityInstance.myGenxCableAdapterA = new GenxCableAdapterA(ecmlinkMainActivityInstance, myDB);
		btnSendAppReconnect.setVisibility(View.INVISIBLE);
		String myReturn = myGenxCableAdapterA.FindDevice();
		if(myReturn.equalsIgnoreCase("")) {

			ECMLinkMainActivity.launchMainActivityOperationNormal();

			myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
			myDiagnosticsChecking.start();
			myGenxCableAdapterA.Start();
		} else {
			tvErrorMessage.setText(myReturn);
		}
	}

	private void processAdapterSunTechST300CB() {

		ecmlinkMainActivityInstance.mySunTechCableAdapterB = new SunTechCableAdapterSunTechST300CB(ecmlinkMainActivityInstance, myDB);

		String myReturn = mySunTechCableAdapterB.FindDevice();
		// Unlike variant A, this path starts diagnostics and the adapter without launching normal
		// operation first.
		if (myReturn.equalsIgnoreCase("")) {

			myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
			myDiagnosticsChecking.start();
			mySunTechCableAdapterB.Start();
		} else {
			tvErrorMessage.setText(myReturn);
		}
	}

	private static void LogNotifications(String Notification) {
		LogNotifications("D", Notification);
	}

	/**
	 * Matching on the type letter ignores case; "V" and any unknown letter both log at verbose
	 * level.
	 */
	private static void LogNotifications(String logType, String Notification) {
		if (logType.compareToIgnoreCase("D") == 0)
			Log.d("ECMLinkMainActivity", Notification);
		else if (logType.compareToIgnoreCase("I") == 0)
			Log.i("ECMLinkMainActivity", Notification);
		else if (logType.compareToIgnoreCase("W") == 0)
			Log.w("ECMLinkMainActivity", Notification);
		else if (logType.compareToIgnoreCase("V") == 0)
			Log.v("ECMLinkMainActivity", Notification);
		else
			Log.v("ECMLinkMainActivity", Notification);
	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.i("ECMLinkMainActivity", "onStart lifeCycle event fired");

		// The service is bound only in service mode; onStop unbinds it only if myServiceIsBound
		// was set, which the bound connection callback is expected to do.
		if (this.runAsService) {
			Intent intent = new Intent(this, ETrackECMLinkService.class);
			this.bindService(intent, this.myServiceConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		Log.i("ECMLinkMainActivity", "onStop lifeCycle event fired");

		if (this.runAsService) {
			// Clearing the flag after unbinding stops a second unbind on a later onStop.
			if (this.myServiceIsBound) {
				this.unbindService(myServiceConnection);
				this.myServiceIsBound = false;
			}
		}
	}

	/**
	 * A message carrying "|sql_" is swapped for the string resource named by everything from
	 * "sql_" to the end, e.g. "Error|sql_timeout" looks up R.string.sql_timeout. An unknown name
	 * gives id 0 and the raw message is returned unchanged.
	 */
	public static String translateReturnMessage(Context context, String pReturnMsg) {
		// Throws on a null message; callers must pass a non-null string.
		if(pReturnMsg.contains("|sql_")) {
			String identifierString = pReturnMsg.substring(pReturnMsg.indexOf("sql_"));

			int resourceID = getStringIdentifier(context, identifierString);

			if(resourceID > 0) {
				return context.getString(resourceID);
			}
		}
		return pReturnMsg;
	}

	public static int getStringIdentifier(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public void setBtnConnectText(String text) {
		this.btnConnect.setText(text);
	}

	private void setButtonBackgroundDrawable(Button button, Drawable colorDrawable) {
		button.setBackground(colorDrawable);
	}
	public void setBtnConnectBackgroundColor(Drawable color) {
		this.btnConnect.setBackground(color);
	}

	/**
	 * Returns false and logs the error if adding the receiver or listing the receivers throws, so
	 * callers can tell the registration failed.
	 */
	private boolean addRegisterReceiver(final BroadcastReceiver pReceiver, final IntentFilter pIntentFilter) {
		boolean success = false;
		try {
			myReceiverManager.addReceiver(pReceiver, pIntentFilter);

			ReceiverManager rm = this.getReceiverManager();
			String receiversList  = rm.listReceivers();
			Log.i("ECMLinkMainActivity", "addRegisterReceiver List: " + receiversList);

			success = true;
		} catch (Exception e) {
			Log.e("ECMLinkMainActivity","Unexpected Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return success;
	}

	public void btnGeneralTesting_OnClick(View v) {

		int testNumber = 4;

		// Cases 1 and 2 break, but case 3 has no break and falls into case 4, so choosing 3 also
		// runs the PT30 restart step.
		switch(testNumber){
			case 1:
				performGeneralTest_RestartUSB_OffOnToggle();
				break;
			case 2:
				performGeneralTest_RestartUSB_EnableRestartUSB();
				break;
			case 3:
				performGeneralTest_RestartUSB_DisableServiceEnableRestartUSB();
			case 4:
				performGeneralTest_RestartPT30();
		}
	}

	private void performGeneralTest_RestartUSB_DisableServiceEnableRestartUSB() {
		Intent svc = new Intent(getMainActivity(), UsbServicePL2303.class);
		getMainActivity().stopService(svc);
		performGeneralTest_RestartUSB_EnableRestartUSB();

	}

	private void performGeneralTest_RestartUSB_EnableRestartUSB() {

		UsbServicePL2303.enableRestartUSBButton();
	}

	/**
	 * Each call toggles the restart-USB button, keeping the on/off state in the static isTestON.
	 */
	private void performGeneralTest_RestartUSB_OffOnToggle() {

		if(isTestON) {
			isTestON = false;

			UsbServicePL2303.disableRestartUSBButton();
		} else {
			isTestON = true;

			UsbServicePL2303.enableRestartUSBButton();
		}
	}

	/**
	 * Each call flips between two steps driven by the static testMode: 0 disconnects the tracker
	 * service and moves to 1, then 1 restarts the PT30 adapter and goes back to 0.
	 */
	private void performGeneralTest_RestartPT30() {
		if(testMode == 0) {
			TrackerService.getInstance().disconnect();
			testMode = 1;
		} else if(testMode == 1) {
			// Assumes myBTPT30 was set by processAdapterPT30; before that this throws a
			// NullPointerException.
			myBTPT30.restart();
			testMode =0;
		}
	}

	public ReceiverManager getReceiverManager() {
		return this.myReceiverManager;
	}

}
