package com.ats.etrackcertified;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ats.etrackcertified.GenxCable.GenxCableAdapterA;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.util.ETrackECMLinkConstants;

public class ECMLinkMainActivity extends Activity {
    public static ECMLinkMainActivity ecmlinkMainActivityInstance = null;
    public static MainHandler mainHandler = null;
    private static final String[] Adapter_Valdelin4225BT_Allowed_ECMConnectionIDs = new String[] {
            "Valdelin 4225 BT", "Valdelin BT J1939", "Valdelin BT J1708",
            "Valdelin Bluetooth", "ValdeLin BT AOBRD"};
    private static final String[] Adapter_Genx_BT_J1939_Allowed_ECMConnectionIDs = new String[] {
            "GENX Bluetooth", "GENX J1939", "GENX J1708"};
    private static final String[] Adapter_ELM327_Allowed_ECMConnectionIDs = new String[] {
            "ELM327", "ELM327 J1939"};
    public static final String[] Adapter_ValdeLin_Serial_J1939_Allowed_ECMConnectionIDs = new String[]{
            "Valdelin Serial Cable", "Valdelin Serial J1939", "Valdelin Serial J1708",
            "Tethered ValdeLin AOBRD", "Tethered ValdeLin AOBRD J1939", "Tethered ValdeLin AOBRD J1708"};
    public static final String[] Adapter_ValdeLin_Serial_OBDII_Allowed_ECMConnectionIDs = new String[]{
            "Valdelin Serial OBDII", "Tethered ValdeLin AOBRD OBDII"};
    private static final String[] Adapter_BAFX_J1939x_Allowed_ECMConnectionIDs = new String[]{
            "BAFX J1939", "BAFX J1939-2", "BAFX AOBRD J1939", "BAFX AOBRD J1939-2"};
    private static final String[] Adapter_SunTech_Allowed_ECMConnectionIDs = new String[]{"Suntech", "ST20"};
    public static final String[] Adapter_PT30_J1939_Allowed_ECMConnectionIDs = new String[]{
            "PT-30", "PT-30 J1939", "PT-30 J1708", "PT-AOBRD", "PT-30 AOBRD J1939", "PT-30 AOBRD J1708"};

    public static final String[] Adapter_PT30_OBDII_Allowed_ECMConnectionIDs = new String[]{
            "PT-30 OBDII", "PT-30 AOBRD OBDII"};

    private static final String[] Adapter_BAFX_OBDII_Allowed_ECMConnectionIDs = new String[]{
            "BAFX OBDII", "BAFX AOBRD OBDII"};

    private static final String[] Adapter_Genx_Tethered_J1939_Allowed_ECMConnectionIDs = new String[]{
            "GENX TETHERED J1939", "GENX TETHERED J1708"};

    public static final String[] Adapter_CMF_J1939_Allowed_ECMConnectionIDs = new String[]{
            "CMF", "CMF J1939", "CMF J1708"};

    public static final String[] Adapter_CMF_OBDII_Allowed_ECMConnectionIDs = new String[]{ "CMF OBDII"};

    public static final String[] Adapter_VALDELIN_PL2303_J1939_Allowed_ECMConnectionIDs = new String[]{
            "VALDELIN PL2303 J1939", "VALDELIN PL2303 J1708"};

    public static final String[] Adapter_VALDELIN_PL2303_OBDII_Allowed_ECMConnectionIDs = new String[]{"VALDELIN PL2303 OBDII"};

    private ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(this);
    private ETrackECMLinkSharedPreferences eTrackECMLinkSharedPreferences = ETrackECMLinkSharedPreferences.getInstance(this);
    private ETrackECMLinkApplicationSurrogate myApp = AdapterUtilities.getETrackECMLinkApplication();
    private Context myMainContext = this;
    public String ECMConnectionID = "";
    public BluetoothAdapterGenx myGBT;
    public BluetoothAdapterELM327OBDII myELM327OBDII;
    private WirelessVehicleBusAdapter2 myWVBA;
    private GPSCertifiedDataAdapter myGFA;
    private SerialUsbFT31xUARTInterface uartInterface = null;
    public int baseOdometerValue = 0;
    public boolean firstReadOnOdometer = false;
    public boolean odometerEnteredByUser = false;
    public boolean odometerSetScreenIsRunning = false;
    public boolean confirmExistingOdometerEntry = false;
    public boolean requiresOdometer = false;
    private Button btnContinue;
    public Button btnEnter;
    public Button btnSetOdometer;
    public Button btnDerivedODOOff;
    public EditText editText;
    public TextView tvOdometerLabel;
    public TextView tvErrorMessage;
    public TextView tvTest;
    private LinearLayout llDiagnostic;
    private LinearLayout llMalfunction;
    private Button btnSendAppReconnect;
    private boolean myELM327OBDIISelected;
    private boolean myGENXOBDIISelected;

    private boolean myGENXBTJ1939Selected;
    private boolean myELM327J1939Selected;
    private boolean myELM325Selected;

    private IntentFilter filterPermission;
    private IntentFilter filterDetached;

    private SQLiteDatabase myDB;
    private DiagnosticsChecking myDiagnosticsChecking;
    public GenxCableAdapterA myGenxCableAdapterA;
    private final BroadcastReceiver myUsbReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only the permission action is handled; permission granted shows the UART
            // configuration for the device, and a denial shows its device name.
            if ("com.android.recipes.USB_PERMISSION".equals(action))
            {
                // Locks on the receiver object itself, so only receipts of this one receiver are
                // serialized.
                synchronized (this)
                {
                    UsbDevice device = (UsbDevice)intent.getParcelableExtra("device");

                    if (intent.getBooleanExtra("permission", false))
                    {
                        String detailedStatus = uartInterface.GetConfig(device);
                        Toast.makeText(myMainContext, detailedStatus, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(myMainContext, "FTDI Permission failure on device:"+device.getDeviceName(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
    };

    private void btnEnter_OnClick_ConfirmOdometer(View view) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Connection IDs that must have an odometer set take this branch, which starts the adapter
        // unconditionally. Every other ID falls to the lower branches, which start it only if no
        // adapter is already processing data.
        if (validateAdapterECMConnectionID(ECMConnectionID,
                ETrackECMLinkConstants.ECMConnectionIDs_Requiring_OdometerSet)) {
            // Blank or whitespace-only input shows the "odometer entered" dialog, and its OK
            // button brings the soft keyboard back to the same field.
            if (editText.getText().toString().trim().length() == 0) {
                AlertDialog myDialog = new AlertDialog.Builder(this).create();
                myDialog.setMessage(getString(R.string.GLOBAL_Starting_Odometer_Entered));
                myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imm.showSoftInput(ECMLinkMainActivity.this.editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
                myDialog.show();
            } else {
                // The stored value is read back from the setter's return, so a zero result is
                // rejected below and the flow stops at the "greater than zero" dialog.
                // Integer.parseInt throws NumberFormatException on non-numeric or out-of-range
                // text; only blank input is screened beforehand.
                baseOdometerValue = eTrackECMLinkSharedPreferences.setBaseOdometerValue(
                        Integer.parseInt(editText.getText().toString()));
                if (baseOdometerValue != 0) {
                    firstReadOnOdometer = eTrackECMLinkSharedPreferences.setFirstReadOnOdometer(true);
                    setElementsOnAlerts("OdometerEntry", true);
                    odometerEnteredByUser = true;
                    HandleConnectionIDs();
                    setElementsOnAlerts("RetrieveOdometerSet", true);
                    // For the two VALDELIN PL2303 groups the main menu opens only once the PL2303
                    // serial port reports connected; every other ID opens it at once.
                    if (!validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_J1939_Allowed_ECMConnectionIDs)
                            && !validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_OBDII_Allowed_ECMConnectionIDs)) {
                        Intent intent = new Intent(this, MainMenuActivity.class);
                        startActivity(intent);
                    } else {
                        AdapterUtilities.getETrackECMLinkApplication();
                        if (ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences()
                                .getPL2303SerialPortConnected()) {
                            Intent intent = new Intent(this, MainMenuActivity.class);
                            startActivity(intent);
                        }
                    }
                    // The confirm flag is cleared in preferences and then read back, so the field
                    // matches what was stored rather than an assumed false.
                    eTrackMobileSharedPreferences.setConfirmExistingOdometerEntry(false);
                    confirmExistingOdometerEntry = eTrackMobileSharedPreferences.getConfirmExistingOdometerEntry();
                } else {
                    AlertDialog myDialog = new AlertDialog.Builder(this).create();
                    myDialog.setMessage(getString(R.string.GLOBAL_Starting_Odometer_GreaterThanZero));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            imm.showSoftInput(ECMLinkMainActivity.this.editText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                    myDialog.show();
                }
            }
        } else if (editText.getText().toString().trim().length() == 0) {
            AlertDialog myDialog = new AlertDialog.Builder(this).create();
            myDialog.setMessage(getString(R.string.GLOBAL_Starting_Odometer_Entered));
            myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    imm.showSoftInput(ECMLinkMainActivity.this.editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            myDialog.show();
        } else {
            baseOdometerValue = eTrackECMLinkSharedPreferences.setBaseOdometerValue(
                    Integer.parseInt(editText.getText().toString()));
            if (baseOdometerValue != 0) {
                firstReadOnOdometer = eTrackECMLinkSharedPreferences.setFirstReadOnOdometer(true);
                setElementsOnAlerts("OdometerEntry", true);
                // Unlike the branch above, this avoids starting a second adapter when one is
                // already running, and it sets odometerEnteredByUser only after the connection
                // attempt.
                HandleConnectionIDsIfNecessary();
                odometerEnteredByUser = true;
                setElementsOnAlerts("RetrieveOdometerSet", true);
                eTrackMobileSharedPreferences.setConfirmExistingOdometerEntry(false);
                confirmExistingOdometerEntry = eTrackMobileSharedPreferences.getConfirmExistingOdometerEntry();
                Intent intent = new Intent(this, MainMenuActivity.class);
                startActivity(intent);
                // Echoes the persisted values, not the local fields, so it shows what was actually
                // saved.
                String toastString = "baseOdometerValue: " + eTrackECMLinkSharedPreferences.getBaseOdometerValue()
                        + ", firstReadOnOdometer: " + eTrackECMLinkSharedPreferences.getFirstReadOnOdometer();
                Toast.makeText(myMainContext, toastString, Toast.LENGTH_LONG).show();
            } else {
                AlertDialog myDialog = new AlertDialog.Builder(this).create();
                myDialog.setMessage(getString(R.string.GLOBAL_Starting_Odometer_GreaterThanZero));
                myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imm.showSoftInput(ECMLinkMainActivity.this.editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
                myDialog.show();
            }
        }
    }

    // Re-runs the connection setup only when no adapter is already processing data
    private void HandleConnectionIDsIfNecessary() {
        // Guards against opening a second connection on top of an adapter that is already
        // streaming data.
        if (!myApp.isAdapterProcessingData()) {
            Log.i("ECMLinkMainActivity", "Re-executing 'HandleConnectionIDs'");
            HandleConnectionIDs();
        }
    }

    /**
     * Writes the base odometer reading into the control record held in myDB; the value is boxed as
     * a Double for ContentValues.
     */
    private void UpdateATSControlBaseOdometerReading(double baseOdometerReading) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("BaseOdometerReading", Double.valueOf(baseOdometerReading));
        ATSControlRecord.UpdateRecord(contentValues, myDB);
    }

    public void btnEnter_OnClick(View view) {
        btnEnter_OnClick_ConfirmOdometer(view);
    }

    /**
     * Thin wrappers over the ECM link preferences so the stored odometer state is the single
     * source; only the first-read setter also updates the local field.
     */
    private int newGetBaseOdometerValue() {
        return eTrackECMLinkSharedPreferences.getBaseOdometerValue();
    }

    private void newSetBaseOdometerValue(int value) {
        eTrackECMLinkSharedPreferences.setBaseOdometerValue(value);
    }

    private boolean newGetFirstReadOnOdometer() {
        return eTrackECMLinkSharedPreferences.getFirstReadOnOdometer();
    }

    private void newSetFirstReadOnOdometer(boolean value) {
        eTrackECMLinkSharedPreferences.setFirstReadOnOdometer(value);
        firstReadOnOdometer = value;
    }

    /**
     * Checks the ID against validECMConnectionIDs, the full list, rather than one adapter's group.
     */
    private boolean validateECMConnectionID(String stringToValidate) {
        return AdapterUtilities.findStringInStringArray(stringToValidate, validECMConnectionIDs);
    }

    /**
     * Shared membership test used to route an ID to the adapter group whose allowed-ID array
     * contains it.
     */
    public static boolean validateAdapterECMConnectionID(String stringToValidate, String[] validIDs) {
        return AdapterUtilities.findStringInStringArray(stringToValidate, validIDs);
    }

/**
 * Dispatches on ECMConnectionID to set up exactly one adapter. Order matters: the first matching
 * branch wins, so exact-name checks such as "GENX OBDII" and "ELM327 OBDII" must stay ahead of any
 * group that might contain the same name. An ID that matches nothing starts no adapter and leaves
 * the screen unchanged.
 */
private void HandleConnectionIDs()
{
    // Registers for the USB permission broadcast and for device detach before the UART interface
    // is used; myUsbReceiver dereferences uartInterface, so the interface has to exist before a
    // permission result arrives.
    if (ECMConnectionID.equalsIgnoreCase("Generic/Valdelin")) {
        launchMainActivityOperationNormal();
        PendingIntent.getBroadcast(this, 0,
                new Intent("com.android.recipes.USB_PERMISSION"), 0);
        this.filterPermission = new IntentFilter("com.android.recipes.USB_PERMISSION");
        registerReceiver(myUsbReceiver, this.filterPermission);
        uartInterface = new SerialUsbFT31xUARTInterface(this, null);
        this.filterDetached = new IntentFilter();
        this.filterDetached.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        registerReceiver(detachReceiver, this.filterDetached);
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_Genx_BT_J1939_Allowed_ECMConnectionIDs)) {
        // The Bluetooth GENX paths proceed only if startThreadedAdapter allows it. An empty string
        // from FindDevice means the device was found; any other text is shown as the error and
        // nothing is started.
        if (startThreadedAdapter()) {
            myGENXBTJ1939Selected = true;
            setElementsOnAlerts("OdometerEntry", true);
            baseOdometerValue = RetrieveOdometerSet(false);
            myGBT = new BluetoothAdapterGenx(this, myDB, mainHandler);
            String myReturn = "";
            myReturn = myGBT.FindDevice();

            // Diagnostics checking starts before the adapter, so monitoring is already running
            // when data begins to flow.
            if (myReturn.equalsIgnoreCase("")) {
                launchMainActivityOperationNormal();
                myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
                myDiagnosticsChecking.start();
                myGBT.Start();
            } else {
                tvErrorMessage.setText(myReturn);
            }
        }
    } else if (ECMConnectionID.equalsIgnoreCase("GENX OBDII")) {
        if (startThreadedAdapter()) {
            myGENXOBDIISelected = true;
            myGBT = new BluetoothAdapterGenx(this, myDB, mainHandler);
            String myReturn = "";
            myReturn = myGBT.FindDevice();

            if (myReturn.equalsIgnoreCase("")) {
                launchMainActivityOperationNormal();
                myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
                myDiagnosticsChecking.start();
                myGBT.Start();
            } else {
                tvErrorMessage.setText(myReturn);
            }
        }
    } else if (ECMConnectionID.equalsIgnoreCase("GENX TETHERED OBDII")) {
        if (startThreadedAdapter()) {
            // The cable adapter is stored on the static instance, but it is read back through this
            // instance's field below, so the two must refer to the same activity.
            ecmlinkMainActivityInstance.myGenxCableAdapterA = new GenxCableAdapterA(ecmlinkMainActivityInstance, myDB);
            btnSendAppReconnect.setVisibility(View.INVISIBLE);
            String myReturn = "";
            myReturn = myGenxCableAdapterA.FindDevice();

            if (myReturn.equalsIgnoreCase("")) {
                launchMainActivityOperationNormal();
                myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
                myDiagnosticsChecking.start();
                myGenxCableAdapterA.Start();
            } else {
                tvErrorMessage.setText(myReturn);
            }
        }
    } else if (ECMConnectionID.equalsIgnoreCase("ELM327 OBDII")) {
        myELM327OBDIISelected = true;
        myELM327OBDII = new BluetoothAdapterELM327OBDII(this, myDB);
        String myReturn = "";
        myReturn = myELM327OBDII.FindDeviceFromList();

        if (myReturn.equalsIgnoreCase("")) {
            launchMainActivityOperationNormal();
            myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
            myDiagnosticsChecking.start();
            myELM327OBDII.Start();
        } else {
            tvErrorMessage.setText(myReturn);
        }
    } else if (ECMConnectionID.equalsIgnoreCase("WVA")) {
        baseOdometerValue = RetrieveOdometerSet(false);
        myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
        myDiagnosticsChecking.start();
        launchMainActivityOperationNormal();
        myWVBA = new WirelessVehicleBusAdapter2(this);
        myWVBA.connect();
    } else if (ECMConnectionID.equalsIgnoreCase("GPSCertifiedData")) {
        baseOdometerValue = RetrieveOdometerSet(false);
        myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
        myDiagnosticsChecking.start();
        launchMainActivityOperationNormal();
        myGFA = new GPSCertifiedDataAdapter();
        myGFA.setCallingContext(this);
        // Polling interval is given in seconds, so 10 means one poll every ten seconds.
        myGFA.setPollingFrequencySeconds(10);
        myGFA.setECMConnectionID(ECMConnectionID);
        myGFA.Start();
    }
    else if (ECMConnectionID.equalsIgnoreCase("AOBRD")) {
        baseOdometerValue = RetrieveOdometerSet(false);
        myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
        myDiagnosticsChecking.start();
        launchMainActivityOperationNormal();
        myGFA = new GPSCertifiedDataAdapter();
        myGFA.setCallingContext(this);
        // Only the AOBRD path hands the adapter a reference back to this activity; the
        // GPSCertifiedData path does not.
        myGFA.ecmlinkMainActivity = getMainActivity();
        myGFA.setPollingFrequencySeconds(10);
        myGFA.setECMConnectionID(ECMConnectionID);
        myGFA.Start();
    }
    else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_Valdelin4225BT_Allowed_ECMConnectionIDs)) {
        processAdapterValdeLinBTJ1939();
    } else if (ECMConnectionID.compareToIgnoreCase("Valdelin 3030") == 0) {
        processAdapterValdeLin3030();
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_BAFX_OBDII_Allowed_ECMConnectionIDs)) {
        processAdapterBAFX_OBDII();
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_BAFX_J1939x_Allowed_ECMConnectionIDs)) {
        processAdapterBAFX_J1939();
    } else if (ECMConnectionID.equalsIgnoreCase("ELM325")) {
        myELM325Selected = true;
        processAdapterELM325();
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_ELM327_Allowed_ECMConnectionIDs)) {
        myELM327J1939Selected = true;
        processAdapterELM327J1939();
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_SunTech_Allowed_ECMConnectionIDs)) {
        processAdapterSunTechST300CA();
    }
    else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_PT30_J1939_Allowed_ECMConnectionIDs)) {
        // The boolean picks the OBDII variant (true) or the J1939/J1708 variant (false) of the
        // same adapter family.
        processAdapterPT30(false);
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_PT30_OBDII_Allowed_ECMConnectionIDs)) {
        processAdapterPT30(true);
    } else if (ECMConnectionID.equalsIgnoreCase("MO-CO")) {
        processAdapterMOCO();
    } else if (ECMConnectionID.equalsIgnoreCase("MOREY")) {
        processAdapterMOREY();
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_CMF_J1939_Allowed_ECMConnectionIDs)) {
        processAdapterCMF(false);
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_CMF_OBDII_Allowed_ECMConnectionIDs)) {
        processAdapterCMF(true);
    }
    else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_J1939_Allowed_ECMConnectionIDs)) {
        processAdapterValdelinPL2303(false);
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_OBDII_Allowed_ECMConnectionIDs)) {
        processAdapterValdelinPL2303(true);
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_Genx_Tethered_J1939_Allowed_ECMConnectionIDs)) {
        processAdapterGenxCableA();
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_ValdeLin_Serial_J1939_Allowed_ECMConnectionIDs)) {
        processAdapterValdelinSerial(false);
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_ValdeLin_Serial_OBDII_Allowed_ECMConnectionIDs)) {
        processAdapterValdelinSerial(true);
    } else if (ECMConnectionID.equalsIgnoreCase("Manual Log")) {
        processAdapterManualLog();
    }
 }

    /**
     * Shows the odometer entry controls and hides the diagnostic and continue controls. The
     * derived-odometer-off button is offered only when an odometer is not required. This also sets
     * the flag that tells others the odometer screen is up.
     */
    private void odometerEntryEnabled(String labelText, String confirmDerivedODOValue) {
        editText.setVisibility(View.VISIBLE);
        setOdometerConfirmValue(confirmDerivedODOValue);
        btnEnter.setVisibility(View.VISIBLE);
        if (requiresOdometer) {
            btnDerivedODOOff.setVisibility(View.GONE);
        } else {
            btnDerivedODOOff.setVisibility(View.VISIBLE);
        }
        tvOdometerLabel.setVisibility(View.VISIBLE);
        tvOdometerLabel.setText(labelText);
        tvErrorMessage.setVisibility(View.GONE);
        tvTest.setVisibility(View.VISIBLE);
        btnContinue.setVisibility(View.INVISIBLE);
        llDiagnostic.setVisibility(View.INVISIBLE);
        llMalfunction.setVisibility(View.INVISIBLE);
        btnSetOdometer.setVisibility(View.INVISIBLE);
        this.odometerSetScreenIsRunning = true;
    }

    /**
     * The reverse of odometerEntryEnabled. btnSetOdometer stays hidden in both states, and
     * btnDerivedODOOff is left as it was.
     */
    private void odometerEntryDisabled() {
        editText.setVisibility(View.GONE);
        btnEnter.setVisibility(View.GONE);
        tvOdometerLabel.setVisibility(View.GONE);
        tvErrorMessage.setVisibility(View.VISIBLE);
        tvTest.setVisibility(View.VISIBLE);
        btnContinue.setVisibility(View.VISIBLE);
        llDiagnostic.setVisibility(View.VISIBLE);
        llMalfunction.setVisibility(View.VISIBLE);
        btnSetOdometer.setVisibility(View.INVISIBLE);
        this.odometerSetScreenIsRunning = false;
    }


    /**
     * Marks ECM link as running and opens the main menu after 3000 ms on the main handler. Any
     * exception while posting, for example a missing handler, is only printed, so the menu would
     * then never open.
     */
    private void startCertifiedTimer() {
        Runnable runnableLaunchMainMenuActivity = new Runnable() {
            @Override
            public void run() {
                ETrackCertifiedApplication.isECMLinkRunning = true;
                    Intent intent = new Intent(ECMLinkMainActivity.this,
                            MainMenuActivity.class);
                    ECMLinkMainActivity.this.startActivity(intent);
            }
        };

        try {
            getMainHandler().postDelayed(runnableLaunchMainMenuActivity, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as startCertifiedTimer but with a 1000 ms delay for the manual log path.
     */
    private void startManualLogCertifiedTimer() {
        Runnable runnableLaunchMainMenuActivity = new Runnable() {
            @Override
            public void run() {
                ETrackCertifiedApplication.isECMLinkRunning = true;
                Intent intent = new Intent(ECMLinkMainActivity.this, MainMenuActivity.class);
                ECMLinkMainActivity.this.startActivity(intent);
            }
        };
        try {
            getMainHandler().postDelayed(runnableLaunchMainMenuActivity, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
