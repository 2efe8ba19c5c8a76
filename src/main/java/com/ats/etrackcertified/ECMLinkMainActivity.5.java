package com.ats.etrackcertified;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbManager;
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
import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.ats.etrackcertified.util.ETrackECMLinkConstants;

/**
 * Screen that picks and starts the vehicle data adapter named by ECMConnectionID, and runs the
 * odometer entry and confirmation screen shown before data collection starts.
 */
public class ECMLinkMainActivity extends Activity
{
    /**
     * A static handle to the running activity. Some adapter branches set fields through it rather
     * than through this, so it must point at this instance before RetrieveOdometerSet runs.
     */
    public static ECMLinkMainActivity ecmlinkMainActivityInstance = null;

    private ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(this);
    private ETrackECMLinkSharedPreferences eTrackECMLinkSharedPreferences = ETrackECMLinkSharedPreferences.getInstance(this);
    private Context myMainContext = this;

    /**
     * Matched without regard to case against the adapter ID lists below. An empty value matches no
     * branch, so no adapter starts.
     */
    public String ECMConnectionID = "";

    private static final String[] Adapter_Valdelin4225BT_Allowed_ECMConnectionIDs = new String[]{"Valdelin 4225 BT", "Valdelin BT J1939", "Valdelin BT J1708", "Valdelin Bluetooth", "ValdeLin BT AOBRD"};
    private static final String[] Adapter_Genx_BT_J1939_Allowed_ECMConnectionIDs = new String[]{"GENX Bluetooth", "GENX J1939", "GENX J1708"};
    public static final String[] Adapter_ValdeLin_Serial_OBDII_Allowed_ECMConnectionIDs = new String[]{"Valdelin Serial OBDII", "Tethered ValdeLin AOBRD OBDII"};
    public static final String[] Adapter_PT30_OBDII_Allowed_ECMConnectionIDs = new String[]{"PT-30 OBDII", "PT-30 AOBRD OBDII"};
    private static final String[] Adapter_BAFX_OBDII_Allowed_ECMConnectionIDs = new String[]{"BAFX OBDII", "BAFX AOBRD OBDII"};
    public static final String[] Adapter_VALDELIN_PL2303_J1939_Allowed_ECMConnectionIDs = new String[]{"VALDELIN PL2303 J1939", "VALDELIN PL2303 J1708"};
    public static final String[] Adapter_VALDELIN_PL2303_OBDII_Allowed_ECMConnectionIDs = new String[]{"VALDELIN PL2303 OBDII"};

    private UsbManager myUsbManager;
    private SQLiteDatabase myDB = null;

    public EditText editText;

    private LinearLayout llDiagnostic;
    private LinearLayout llMalfunction;

    private Button btnSendAppReconnect;
    private Button btnContinue;
    public Button btnEnter;
    public Button btnSetOdometer;
    public Button btnDerivedODOOff;
    public Button btnConnect;
    public Drawable buttonBackgroundDefault;

    public TextView tvOdometerLabel;
    public TextView tvErrorMessage;
    public TextView tvTest;

    public SerialCableAdapterValdelin myCSC;
    private BluetoothAdapterPT30 myBTPT30;
    private PL2303AdapterValdelinPlus myValdelinPL2303AdapterPlus;
    public BluetoothAdapterValdelin3030 myValdelin3030;
    public BluetoothAdapterELM327OBDII myELM327OBDII;
    public BluetoothAdapterGenx myGBT;
    public BluetoothAdapterBAFXOBDII myBAFXOBDII;
    public GenxCableAdapterA myGenxCableAdapterA;
    private DiagnosticsChecking myDiagnosticsChecking;

    private SerialUsbFT31xUARTInterface uartInterface = null;
    private final BroadcastReceiver myUsbReceiver;
    private final BroadcastReceiver detachReceiver;

    public static MainHandler mainHandler = null;

    public int baseOdometerValue = 0;
    public boolean odometerSetScreenIsRunning = false;
    public boolean confirmExistingOdometerEntry = false;

    /**
     * Reads OdometerSet from the ATSControl record. Only when it equals 1 does this load the base
     * odometer, show the running screen and start the adapter that matches ECMConnectionID. It
     * returns the base odometer held in shared preferences, not the field, so a failure caught
     * below still returns the last stored value.
     */
    private int RetrieveOdometerSet(Boolean initialOdometerSetRequired)
    {
        Log.i("ECMLinkMainActivity","RetrieveOdometerSet: Entered");
        ATSControlRecord atsControlRecord = null;

        int myOdometerSet = 0;

        try
        {
            atsControlRecord = new ATSControlRecord();
            // If the record cannot be read, myOdometerSet stays 0 and the code takes the "not set"
            // path.
            if (atsControlRecord.ReadRecord(myDB))
            {
                myOdometerSet = atsControlRecord.getOdometerSet();
                Log.d("ECMLinkMainActivity","RetrieveOdometerSet: myOdometerSet from ATSControl = " + myOdometerSet);
            }

            // The branch order matters. List checks and exact names are tried in turn, and the
            // first match wins.
            if (myOdometerSet == 1)
            {
                baseOdometerValue = newGetBaseOdometerValue();
                // The value is kept in shared preferences so that the returned value and other
                // readers agree with the field.
                eTrackECMLinkSharedPreferences.setBaseOdometerValue(baseOdometerValue);
                Log.i("ECMLinkMainActivity","RetrieveOdometerSet: Read ATSControl.baseOdometerValue = " + baseOdometerValue);

                setElementsOnAlerts("RetrieveOdometerSet", true);

                // The Bluetooth branches follow the same pattern. An empty string from FindDevice
                // or FindDeviceFromList means a device was found. Only then is the normal screen
                // launched, diagnostics started and the adapter started. Any other string is shown
                // as the error text.
                if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_BAFX_OBDII_Allowed_ECMConnectionIDs))
                {
                    Log.i("ECMLinkMainActivity","RetrieveOdometerSet: " + ECMConnectionID + " Entered");
                    myBAFXOBDII = new BluetoothAdapterBAFXOBDII(this, myDB);

                    String myReturn = myBAFXOBDII.FindDeviceFromList();
                    if (myReturn.equalsIgnoreCase(""))
                    {
                        launchMainActivityOperationNormal();

                        //Start the Diagnostics Checking
                        myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
                        myDiagnosticsChecking.start();

                        myBAFXOBDII.Start();
                    }
                    else
                    {
                        tvErrorMessage.setText(myReturn);
                    }
                }
                else if (ECMConnectionID.equalsIgnoreCase("ELM327 OBDII"))
                {
                    Log.i("ECMLinkMainActivity","RetrieveOdometerSet: " + ECMConnectionID + " Entered");
                    myELM327OBDII = new BluetoothAdapterELM327OBDII(this, myDB);

                    String myReturn = myELM327OBDII.FindDeviceFromList();
                    if (myReturn.equalsIgnoreCase(""))
                    {
                        launchMainActivityOperationNormal();

                        //Start the Diagnostics Checking
                        myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
                        myDiagnosticsChecking.start();

                        myELM327OBDII.Start();
                    }
                    else
                    {
                        tvErrorMessage.setText(myReturn);
                    }
                }
                else if (ECMConnectionID.equalsIgnoreCase("GENX OBDII"))
                {
                    // When startThreadedAdapter returns false, this branch does nothing, with no
                    // error text and no adapter.
                    if (startThreadedAdapter())
                    {
                        Log.i("ECMLinkMainActivity","RetrieveOdometerSet: " + ECMConnectionID + " Entered");
                        // Initialize Genx
                        myGBT = new BluetoothAdapterGenx(this, myDB, mainHandler);

                        String myReturn = myGBT.FindDevice();
                        if (myReturn.equalsIgnoreCase(""))
                        {
                            launchMainActivityOperationNormal();

                            //Start the Diagnostics Checking
                            myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
                            myDiagnosticsChecking.start();

                            myGBT.Start();
                        }
                        else
                        {
                            tvErrorMessage.setText(myReturn);
                        }
                    }
                }
                else if (ECMConnectionID.equalsIgnoreCase("GENX TETHERED OBDII"))
                {
                    if (startThreadedAdapter())
                    {
                        Log.i("ECMLinkMainActivity","RetrieveOdometerSet: " + ECMConnectionID + " Entered");
                        // Initialize Genx
                        ecmlinkMainActivityInstance.myGenxCableAdapterA = new GenxCableAdapterA(ecmlinkMainActivityInstance, myDB);
                        btnSendAppReconnect.setVisibility(View.INVISIBLE);

                        String myReturn = myGenxCableAdapterA.FindDevice();
                        // Unlike the other branches, this one does not call
                        // launchMainActivityOperationNormal before it starts diagnostics.
                        if (myReturn.equalsIgnoreCase(""))
                        {
                            //Start the Diagnostics Checking
                            myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
                            myDiagnosticsChecking.start();
                            myGenxCableAdapterA.Start();
                        }
                        else
                        {
                            tvErrorMessage.setText(myReturn);
                        }
                    }
                }
                else if (ECMConnectionID.equalsIgnoreCase("Valdelin 3030"))
                {
                    Log.i("ECMLinkMainActivity","RetrieveOdometerSet: " + ECMConnectionID + " Entered");

                    if (startThreadedAdapter())
                    {
                        myValdelin3030 = new BluetoothAdapterValdelin3030(this, myDB, mainHandler);
                        String myReturn = myValdelin3030.FindDeviceFromList();
                        if (myReturn.equalsIgnoreCase(""))
                        {
                            launchMainActivityOperationNormal();

                            //Start the Diagnostics Checking
                            myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
                            myDiagnosticsChecking.start();

                            myValdelin3030.Start();
                        }
                        else
                        {
                            tvErrorMessage.setText(myReturn);
                        }
                    }
                }
                else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_Valdelin4225BT_Allowed_ECMConnectionIDs))
                {
                    // These IDs are accepted here but nothing is started for them, so matching
                    // them also stops the lists below from being checked.
                    Log.i("ECMLinkMainActivity","RetrieveOdometerSet: " + ECMConnectionID + " Entered");
                }
                else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_Genx_BT_J1939_Allowed_ECMConnectionIDs))
                {
                    Log.i("ECMLinkMainActivity","RetrieveOdometerSet: " + ECMConnectionID + " Entered");
                }
                else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_PT30_OBDII_Allowed_ECMConnectionIDs))
                {
                    if (startThreadedAdapter())
                    {
                        Log.i("ECMLinkMainActivity","RetrieveOdometerSet: " + ECMConnectionID + " Entered");

                        btnConnect.setVisibility(View.VISIBLE);
                        String btnConnectText = "Connect";

                        AdapterUtilities.animatedTextViewSetText(btnConnect, btnConnectText);
                        buttonBackgroundDefault = btnConnect.getBackground();
                        // The Connect button is shown in red until a connection is made. The old
                        // background is saved first in buttonBackgroundDefault so it can be put
                        // back later.
                        btnConnect.setBackgroundColor(getMainActivity().getResources().getColor(R.color.MalfunctionRed));

                        // Both branches do the same work. The adapter singleton is created, and
                        // the normal screen launched, only the first time. FindDevice runs on
                        // every call.
                        if (ETrackCertifiedApplication.getETrackCertifiedSharedPreferences().getPt30DeviceAddress().equals(""))
                        {
                            if (myBTPT30 == null)
                            {
                                ecmlinkMainActivityInstance.myBTPT30 = BluetoothAdapterPT30.getInstance(ecmlinkMainActivityInstance, myDB);
                                launchMainActivityOperationNormal();
                            }
                            myBTPT30.FindDevice();
                        }
                        else
                        {
                            //device is already paired
                            if (myBTPT30 == null)
                            {
                                ecmlinkMainActivityInstance.myBTPT30 = BluetoothAdapterPT30.getInstance(ecmlinkMainActivityInstance, myDB);
                                launchMainActivityOperationNormal();
                            }
                            myBTPT30.FindDevice();
                        }
                    }
                }
                else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_J1939_Allowed_ECMConnectionIDs))
                {
                    Log.i("ECMLinkMainActivity","RetrieveOdometerSet: " + ECMConnectionID + " Entered");
                }
                else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_OBDII_Allowed_ECMConnectionIDs))
                {
                    // This adapter runs as a service and is started without a device lookup and
                    // without diagnostics checking.
                    myValdelinPL2303AdapterPlus = new PL2303AdapterValdelinPlus(this, myDB, ECMConnectionID);
                    launchMainActivityOperationNormal();
                    myValdelinPL2303AdapterPlus.StartService();
                }
                else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_ValdeLin_Serial_OBDII_Allowed_ECMConnectionIDs))
                {
                    if (startThreadedAdapter())
                    {
                        uartInterface = new SerialUsbFT31xUARTInterface(this, null);

                        // Get USB Manager
                        myUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

                        // Register receiver for USB permission
                        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.android.recipes.USB_PERMISSION"), 0);
                        IntentFilter permissionFilter = new IntentFilter("com.android.recipes.USB_PERMISSION");
                        // These receivers are registered each time this branch runs.
                        registerReceiver(myUsbReceiver, permissionFilter);

                        // Register receiver for DETACHED
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                        registerReceiver(detachReceiver, filter);

                        myCSC = new SerialCableAdapterValdelin(this, myDB, mainHandler);
                        String myReturn = myCSC.FindDevice();
                        if (myReturn.equalsIgnoreCase(""))
                        {
                            launchMainActivityOperationNormal();

                            //Start the Diagnostics Checking
                            myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
                            myDiagnosticsChecking.start();

                            // The serial adapter needs the UART interface created above to be
                            // passed in.
                            myCSC.Start(uartInterface);
                        }
                        else
                        {
                            tvErrorMessage.setText(myReturn);
                        }
                    }
                }
            }
            else
            {
                // Odometer not set. If entry is required, the entry screen is shown. Otherwise the
                // base value is reset to 0 in both the field and preferences.
                if (initialOdometerSetRequired)
                {
                    setElementsOnAlerts("RetrieveOdometerSet", false);
                }
                else
                {
                    baseOdometerValue = 0;
                    eTrackECMLinkSharedPreferences.setBaseOdometerValue(baseOdometerValue);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.i("ECMLinkMainActivity","RetrieveOdometerSet: Exiting with baseOdometerValue = " + baseOdometerValue);
        return eTrackECMLinkSharedPreferences.getBaseOdometerValue();
    }

    /**
     * Toggles the odometer entry screen and the running-status screen. When alertByPassed is true
     * the status views are shown and odometerSetScreenIsRunning is cleared. When false the entry
     * views are shown and the flag is set.
     */
    private void setElementsOnAlerts(String alertString, boolean alertByPassed)
    {
        if (alertString.equalsIgnoreCase("OdometerEntry"))
        {
            if (alertByPassed)
            {
                editText.setVisibility(View.GONE);
                btnEnter.setVisibility(View.GONE);
                btnDerivedODOOff.setVisibility(View.GONE);
                tvOdometerLabel.setVisibility(View.GONE);

                tvErrorMessage.setVisibility(View.VISIBLE);
                tvTest.setVisibility(View.VISIBLE);
                btnContinue.setVisibility(View.VISIBLE);
                llDiagnostic.setVisibility(View.VISIBLE);
                llMalfunction.setVisibility(View.VISIBLE);
                btnSetOdometer.setVisibility(View.VISIBLE);

                odometerSetScreenIsRunning = false;
            }
            else
            {
                editText.setVisibility(View.VISIBLE);
                btnEnter.setVisibility(View.VISIBLE);

                // Connection IDs that require an odometer entry hide the option to turn the
                // derived odometer off.
                if(validateAdapterECMConnectionID(ECMConnectionID, ETrackECMLinkConstants.ECMConnectionIDs_Requiring_OdometerSet))
                {
                    btnDerivedODOOff.setVisibility(View.GONE);
                }
                else
                {
                    btnDerivedODOOff.setVisibility(View.VISIBLE);
                }

                tvOdometerLabel.setVisibility(View.VISIBLE);

                tvErrorMessage.setVisibility(View.GONE);
                tvTest.setVisibility(View.VISIBLE);
                btnContinue.setVisibility(View.INVISIBLE);
                llDiagnostic.setVisibility(View.INVISIBLE);
                llMalfunction.setVisibility(View.INVISIBLE);
                btnSetOdometer.setVisibility(View.INVISIBLE);

                odometerSetScreenIsRunning = true;
            }
        }

        // Not an else of the "OdometerEntry" block. Each alert string is checked on its own.
        if (alertString.equalsIgnoreCase("RetrieveOdometerSet"))
        {
            if (alertByPassed)
            {
                editText.setVisibility(View.GONE);
                btnEnter.setVisibility(View.GONE);
                btnDerivedODOOff.setVisibility(View.GONE);
                tvOdometerLabel.setVisibility(View.GONE);

                tvErrorMessage.setVisibility(View.VISIBLE);
                tvTest.setVisibility(View.VISIBLE);
                btnContinue.setVisibility(View.VISIBLE);
                llDiagnostic.setVisibility(View.VISIBLE);
                llMalfunction.setVisibility(View.VISIBLE);
                btnSetOdometer.setVisibility(View.VISIBLE);

                odometerSetScreenIsRunning = false;
            }
            else
            {
                editText.setVisibility(View.VISIBLE);
                btnEnter.setVisibility(View.VISIBLE);

                if(validateAdapterECMConnectionID(ECMConnectionID, ETrackECMLinkConstants.ECMConnectionIDs_Requiring_OdometerSet))
                {
                    btnDerivedODOOff.setVisibility(View.GONE);
                }
                else
                {
                    btnDerivedODOOff.setVisibility(View.VISIBLE);
                }

                tvOdometerLabel.setVisibility(View.VISIBLE);

                tvErrorMessage.setVisibility(View.GONE);
                // Unlike "OdometerEntry", this path hides tvTest. It also clears the confirm
                // value, forces the soft keyboard open and launches the main activity.
                tvTest.setVisibility(View.GONE);
                btnContinue.setVisibility(View.INVISIBLE);
                llDiagnostic.setVisibility(View.INVISIBLE);
                llMalfunction.setVisibility(View.INVISIBLE);
                btnSetOdometer.setVisibility(View.INVISIBLE);

                setOdometerConfirmValue("");

                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                AdapterUtilities.launchMainActivity(this);

                odometerSetScreenIsRunning = true;
            }
        }
    }

    /**
     * Reopens odometer entry. The field is prefilled with the stored ATSControl odometer rounded
     * to a whole number, or left empty when that rounds to 0.
     */
    public void btnSetOdometer_OnClick(android.view.View view)
    {
        WriteECM_Restart("btnSetOdometer");

        setElementsOnAlerts("RetrieveOdometerSet", false);

        ATSControlRecord atsControlRecord = new ATSControlRecord(myDB);
        atsControlRecord.ReadRecord(myDB);

        String editValue;

        double atsOdometer = atsControlRecord.getOdometer();
        // atsOdometer * 100 / 100 gives atsOdometer back, so this is a plain round. For example,
        // 12345.6 becomes 12346 and 0.4 becomes 0, which leaves the field empty.
        int temp0 = (int) Math.round(atsOdometer * 100 / 100);

        if (temp0 != 0)
        {
            editValue = String.valueOf(temp0);
        }
        else
        {
            editValue = "";
        }
        setOdometerConfirmValue(editValue);
    }

    /**
     * Skips odometer entry. Base odometer and MilesSinceReset are stored as 0 and OdometerSet as 0
     * in ATSControl, the running screen is shown, and the app goes to the main menu.
     */
    public void btnDerivedODOOff_OnClick(android.view.View view)
    {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // The field takes whatever setBaseOdometerValue returns. It is read back from preferences
        // below for the SQL.
        baseOdometerValue = eTrackECMLinkSharedPreferences.setBaseOdometerValue(0);

        String odometerSet = "0";

        setElementsOnAlerts("OdometerEntry", true);

        // Runs after the running screen is shown and before ATSControl is updated.
        HandleConnectionIDsIfNecessary();

        double milesSinceReset = 0;
        int baseOdometerReading = eTrackECMLinkSharedPreferences.getBaseOdometerValue();

        // Changes only the row whose ATS column is 'ATS'. If no such row exists, nothing is stored
        // and no error is raised.
        String sql = "UPDATE ATSControl " +
                "SET " +
                "BaseOdometerReading" + SQLiteDBS.SqlString(" = ", SQLiteDBS.SqlInteger(baseOdometerReading), " ") + " , " +
                "MilesSinceReset" + SQLiteDBS.SqlString(" = ", String.valueOf(milesSinceReset), " ") + " , " +
                "OdometerSet" + SQLiteDBS.SqlString(" = ", odometerSet, " ") + " " +
                "WHERE ATS = 'ATS'";
        myDB.execSQL(sql);

        Log.i("ECMLinkMainActivity","UpdateATSControlOdometer: odometerEntered = " + String.valueOf(baseOdometerReading) +
                ", odometerSet = " + odometerSet + ", milesSinceReset = " + String.valueOf(milesSinceReset));

        WriteECM_Restart("PS:odoEnter=0");

        setElementsOnAlerts("RetrieveOdometerSet", true);

        // The stored flag is cleared and then read back, so the field always matches preferences.
        eTrackMobileSharedPreferences.setConfirmExistingOdometerEntry(false);
        confirmExistingOdometerEntry = eTrackMobileSharedPreferences.getConfirmExistingOdometerEntry();

        Intent intent = new Intent(ECMLinkMainActivity.this, MainMenuActivity.class);
        startActivity(intent);

        String toastString = "baseOdometerValue: " + eTrackECMLinkSharedPreferences.getBaseOdometerValue() + ", " + "firstReadOnOdometer: " + eTrackECMLinkSharedPreferences.getFirstReadOnOdometer();
        Toast.makeText(myMainContext, toastString, Toast.LENGTH_LONG).show();
    }
}
