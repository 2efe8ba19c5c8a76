/*
 * Turns broadcast intents from the CMF service into live vehicle data: connection status updates
 * the device adapter, and each configuration-parameter reply is scaled into speed, RPM, odometer
 * or engine hours and passed to the AdapterDataHandler and VehicleStatus. Publishing a value
 * through setFieldsAdapterDataHandler also broadcasts a request for the next parameter, so replies
 * chain from speed to RPM to odometer to engine hours. When a non-zero base odometer is set, the
 * odometer is derived by integrating speed over the time between speed replies. On OBDII
 * connection IDs, engine hours are built from engine-on time on top of a server baseline that the
 * getVehicleEH task fetches. Running totals live in instance fields and in the ATSControl table,
 * so the same instance must keep receiving the sequence.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.util.Log;

import com.ats.etrackcertified.directconnect.JsonDD;
import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.ats.etrackcertified.util.ByteUtils;
import com.ats.etrackcertified.util.RestUtilities;
import com.ats.etrackcertified.util.UploadUtilities;
import com.valdelin.mdt.cmfapi.CmfAppMsg;
import com.valdelin.mdt.cmfapi.CmfConnectionStatus;
import com.valdelin.mdt.cmfapi.CmfLmuConfigParam;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Keeps its running totals per instance (derived distance, engine hours, RPM and speed
 * timestamps), so these results hold only while one registered instance handles every broadcast.
 */
public class CMFEventReceiver extends BroadcastReceiver {
    private final String LOG_TAG = "CMFEventReceiver";

    /**
     * This switch and a non-zero base odometer value together select the speed-integrated
     * odometer; while both hold, the odometer branch in onReceive skips publishing the reply
     * value.
     */
    private boolean isDerivedOdometerEnabled = true;
    private EngineRuntimeObdCommand engineRuntimeObdCommand = new EngineRuntimeObdCommand();
    /**
     * Stays true until the first derived speed sample has been handled, so that sample, which has
     * no earlier timestamp to measure from, adds no distance.
     */
    private boolean firstTimeSpeedFlag = true;
    private int currentSpeedResultMetric;
    private int previousSpeedResultMetric=0;
    private String speedResultMetric;
    private String speedResultImperial;
    private double averageSpeedResultMetric;
    private long currentTime;
    private long previousTime;
    private long timeInterval;
    private double distanceInterval;
    private double speedInterval;
    /**
     * Kilometres accumulated from speed samples since the last reset; cumulativeMilesSinceReset is
     * recomputed from this total on each sample rather than summed on its own.
     */
    private double cumulativeDistance=0;
    private double odometerResult;
    private double cumulativeMilesSinceReset=0;
    private boolean previouslyConnected = false;
    protected Context callingContext;
    private ETrackECMLinkSharedPreferences prefs = AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences();
    private ETrackECMLinkApplicationSurrogate ecmLinkApplicationSurrogate = AdapterUtilities.getETrackECMLinkApplication();

    /**
     * Selects where the base odometer value and first-read flag are read from: the shared
     * preferences when true, the main activity's fields when false.
     */
    private boolean useNewOdometerControlVariables = true;

    private AdapterDataHandler adapterDataHandler;
    private Activity activity;
    private BaseCMFDeviceAdapter baseCMFDeviceAdapter;
    private CmfAppMsg msg;
    BluetoothAdapterPT30.MyCountDownTimer myCountdownTimer;

    private double mph = 0;
    private double rpm = 0;
    private double miles = 0;
    private double engineHours = 0;
    private double previousRPM = 0;
    private double derivedRPM = 0;

    private String requestVIN = "";
    private String engineHoursVehicleVIN = "";
    private int engineHoursSet = 0;
    private Double requestEngineHours;
    private double readEngineHours = 0;
    private double lastEngineHours = 0;

    public String vinResult = "";

    private Timer engineHoursTimer = null;

    /**
     * Parameter indices used both to request a value by broadcast and to route the matching reply
     * in onReceive.
     */
    public static final int CMF_CONFIG_PARAMETER_SPEED      = 16;
    public static final int CMF_CONFIG_PARAMETER_RPM        = 17;
    public static final int CMF_CONFIG_PARAMETER_ODOMETER   = 18;
    public static final int CMF_CONFIG_PARAMETER_ENGINE_HOURS = 27;

    double timeDiff = 0;
    boolean isSuccess = false;

    boolean getVehicleEHInProgress = false;
    boolean getVehicleEHSet = false;
    boolean firstRequestProcessed = false;

    boolean firstSpeedToZero = false;
    boolean rpmConstant = false;

    public String firstSpeedToZeroUTC;
    public String firstRPMConstantUTC;
    private String lastEngineHoursUTC;

    private String messageGPSCity;

    private static float CONVERT_KM_PER_MILE                    = 1.609344F;
    private static float CONVERT_MILES_PER_METER                = 0.0006213712F;
    private static float CONVERT_MILES_PER_KILOMETER            = (1/CONVERT_KM_PER_MILE);
    private static float CONVERT_VEHICLE_SPEED_UOM              = 0.00390625F;      //  1/256 = 0.00390625
    /**
     * Speed factor of 1/256 km/h per unit, converted to miles: 0.00390625 × 0.6213712 ≈ 0.0024274
     * mph per unit.
     */
    private static float CONVERT_VEHICLE_SPEED                  = (CONVERT_VEHICLE_SPEED_UOM*CONVERT_MILES_PER_KILOMETER);
    private static float CONVERT_ENGINE_HOURS_UOM               = 0.05F;
    private static float CONVERT_ENGINE_HOURS                   = (CONVERT_ENGINE_HOURS_UOM);
    private static float CONVERT_ODOMETER_UOM_LOW_RES           = 0.125F;  //  ONE ENUM UNIT EQUALS .125 Kilometers
    private static float CONVERT_ODOMETER_UOM_HIGH_RES          = 5.0F;  //  ONE ENUM UNIT EQUALS 5 Meters or .005 Kilometers
    /**
     * 0.125 km per unit divided by 1.609344 gives about 0.0776714 miles per unit.
     */
    private static float CONVERT_ODOMETER_LOW_RES               = (CONVERT_ODOMETER_UOM_LOW_RES/CONVERT_KM_PER_MILE);
    /**
     * 5 metres per unit × 0.0006213712 gives about 0.003106856 miles per unit.
     */
    private static float CONVERT_ODOMETER_HIGH_RES              = (CONVERT_ODOMETER_UOM_HIGH_RES*CONVERT_MILES_PER_METER);
    private static float CONVERT_ENGINE_RPM_UOM                 = 0.125F;
    private static float CONVERT_ENGINE_RPM                     = (CONVERT_ENGINE_RPM_UOM);

    /**
     * The data handler receives every decoded value; the device adapter supplies connection flags,
     * vehicle status, the database and the main activity.
     */
    public CMFEventReceiver(AdapterDataHandler adapterDataHandler, Activity main_activity, BaseCMFDeviceAdapter baseCMFDeviceAdapter) {
        this.adapterDataHandler = adapterDataHandler;
        this.activity = main_activity;
        this.baseCMFDeviceAdapter = baseCMFDeviceAdapter;
    }

    /**
     * Publishes one decoded value to the data handler. For RPM, speed and odometer it also
     * broadcasts a config-param request, with fixed ID 2560, for the next parameter index. A speed
     * reply therefore leads to an RPM request, RPM to odometer, and odometer to engine hours. Any
     * other index does nothing.
     */
    public void setFieldsAdapterDataHandler(int name, double value) {
        CmfLmuConfigParam msg = new CmfLmuConfigParam();
        msg.setID(2560);
        switch (name) {
            case CMF_CONFIG_PARAMETER_RPM: {
                adapterDataHandler.setDataEngineRPM(value);
                byte paramIdx = (byte) CMF_CONFIG_PARAMETER_ODOMETER;
                msg.setIndex(paramIdx);
                Intent localIntent = new Intent("com.valdelin.mdt.cmf.action.REQUEST_LMU_PARAM");
                localIntent.putExtra("com.valdelin.mdt.cmf.extra.DATA_NAME", msg);
                activity.sendBroadcast(localIntent);
                break;
            }
            case CMF_CONFIG_PARAMETER_SPEED: {
                adapterDataHandler.setDataSpeed(value);
                byte paramIdx = (byte) CMF_CONFIG_PARAMETER_RPM;
                msg.setIndex(paramIdx);
                Intent localIntent = new Intent("com.valdelin.mdt.cmf.action.REQUEST_LMU_PARAM");
                localIntent.putExtra("com.valdelin.mdt.cmf.extra.DATA_NAME", msg);
                activity.sendBroadcast(localIntent);
                break;
            }
            case CMF_CONFIG_PARAMETER_ODOMETER: {
                adapterDataHandler.setDataOdometer(value);
                byte paramIdx = (byte) CMF_CONFIG_PARAMETER_ENGINE_HOURS;
                msg.setIndex(paramIdx);
                Intent localIntent = new Intent("com.valdelin.mdt.cmf.action.REQUEST_LMU_PARAM");
                localIntent.putExtra("com.valdelin.mdt.cmf.extra.DATA_NAME", msg);
                activity.sendBroadcast(localIntent);
                break;
            }
            case CMF_CONFIG_PARAMETER_ENGINE_HOURS: {
                // Ends the chain: nothing in this class requests speed again after engine hours.
                adapterDataHandler.setDataEngineHours(value);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Writes a debug-level line under this class's tag; the engine hours tracing uses it.
     */
    protected void WriteLogCat(String pText) {
        Log.d("CMFEventReceiver", pText);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The same extra key carries either a connection status or a config-param reply, and the
        // instanceof checks below choose the handling. Any other payload reaches only the tail of
        // the method.
        Parcelable data =intent.getParcelableExtra("com.valdelin.mdt.cmf.extra.DATA_NAME");
        Log.d("EventMsg Receiver","Intent Detected!!");

        if (data instanceof CmfConnectionStatus) {
            CmfConnectionStatus connectionStatus = (CmfConnectionStatus) data;
            Log.i("CMFEventReceiver","onReceive: isConnectedToLmu = " + String.valueOf(connectionStatus.isConnectedToLmu()));
            // When connected, the adapter is marked and the UTC time stamped. The unit ID is
            // published and marked complete only if the reported mobile ID is non-null and
            // non-empty, so an empty ID publishes nothing.
            if (connectionStatus.isConnectedToLmu())
            {
                baseCMFDeviceAdapter.setConnected(true);
                baseCMFDeviceAdapter.setLastConnectedUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
                if (connectionStatus.lmuConnectionStatus.getLmuMobileId() != null && connectionStatus.lmuConnectionStatus.getLmuMobileId().equals("") == false) {
                    adapterDataHandler.setDataGPSUnitID(connectionStatus.lmuConnectionStatus.getLmuMobileId());
                    baseCMFDeviceAdapter.setUnitIdCompleted(true);
                }
            } else {
                baseCMFDeviceAdapter.setConnected(false);
                baseCMFDeviceAdapter.setLastDisconnectedUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
            }
        }
        if (data instanceof CmfLmuConfigParam) {
            byte[] dataBytes = ((CmfLmuConfigParam) data).getData();
            int dataIndex = ((CmfLmuConfigParam) data).getIndex();
            // ByteUtils folds the payload bytes into one integer, and every branch below scales
            // this raw number.
            int dataInteger = ByteUtils.bytesToInteger(dataBytes);
            String dataLine = "results - dataIndex: " + dataIndex + ", dataInteger: " + dataInteger;
            Log.i("CMFEventReceiver","getVINSetFromDefault(): "+ AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().getVINSetFromDefault());
            if (((CmfLmuConfigParam) data).getIndex() == CMF_CONFIG_PARAMETER_ENGINE_HOURS) {
                // On OBDII connection IDs, engine hours come from engine-on time in the speed
                // branch, so this reply is only logged. Otherwise raw × 0.05 gives hours (20000 →
                // 1000.0), and publishing that value ends the request chain.
                if (ECMLinkMainActivity.validateAdapterECMConnectionID(baseCMFDeviceAdapter.ecmlinkMainActivity.ECMConnectionID, ECMLinkMainActivity.Adapter_CMF_OBDII_Allowed_ECMConnectionIDs)) {
                    Log.i("CMFEventReceiver", "OBDII so Derived Engine Hours IS used, will set from CMF_CONFIG_PARAMETER_SPEED case.");
                } else {
                    engineHours = dataInteger * 0.05;
                    Log.i("CMFEventReceiver", dataLine + ", Read Engine Hours " + engineHours);
                    setFieldsAdapterDataHandler(CMF_CONFIG_PARAMETER_ENGINE_HOURS, engineHours);
                }
            } else if (((CmfLmuConfigParam) data).getIndex() == CMF_CONFIG_PARAMETER_SPEED) {
                // Raw × 0.00000621371 × 3600 gives mph, e.g. raw 1000 → about 22.37 mph. Readings
                // at or below 1.0 mph are clamped to zero and count as stopped.
                mph = (dataInteger * 0.00000621371) * 3600;
                if (mph <= 1.0) {
                    mph = 0.0;
                }
                Log.i("CMFEventReceiver", dataLine + ", Read Speed = " + mph);
                setFieldsAdapterDataHandler(CMF_CONFIG_PARAMETER_SPEED, mph);
                // The UTC time is recorded only on the first zero reading of a stop and is cleared
                // once the vehicle moves. The RPM branch pairs this time with the constant-RPM
                // time.
                if (mph == 0.0) {
                    if (firstSpeedToZero == false) {
                        firstSpeedToZeroUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                        firstSpeedToZero = true;
                    }
                } else {
                    firstSpeedToZeroUTC = "";
                    firstSpeedToZero = false;
                }
                // The derived odometer path runs only with the switch on and a non-zero base
                // odometer value from the selected source.
                if (isDerivedOdometerEnabled && (newGetBaseOdometerValue() != 0)) {
                    currentTime = System.currentTimeMillis();
                    // Speed converted to km/h and truncated to an int, e.g. 22.37 mph × 1.609344 ≈
                    // 36.0 → 36.
                    currentSpeedResultMetric = (int) (mph * CONVERT_KM_PER_MILE);
                    // On the first read after a base odometer is entered, the totals are zeroed,
                    // the base is written to ATSControl with zero miles and the flag is cleared.
                    // No distance is added for this sample.
                    if (newGetFirstReadOnOdometer()) {
                        cumulativeMilesSinceReset=0;
                        cumulativeDistance=0;
                        Log.i("CMFEventReceiver", "HIGH_RES: newGetFirstReadOnOdometer = " + newGetFirstReadOnOdometer() + ", cumulativeMilesSinceReset = " + cumulativeMilesSinceReset + ", cumulativeDistance = " + cumulativeDistance + ", newGetBaseOdometer = " + newGetBaseOdometerValue());
                        UpdateATSControlOdometer(newGetBaseOdometerValue(), cumulativeMilesSinceReset, baseCMFDeviceAdapter.dataBase);
                        messageGPSCity = "odoEnter=" + String.valueOf(newGetBaseOdometerValue());
                        adapterDataHandler.setMessageGPSCity(messageGPSCity);
                        newSetFirstReadOnOdometer(false);
                    } else if (firstTimeSpeedFlag == false) {
                        baseCMFDeviceAdapter.WriteLogCat("****previousSpeedResultMetric:" + previousSpeedResultMetric);
                        baseCMFDeviceAdapter.WriteLogCat("****currentSpeedResultMetric:" + currentSpeedResultMetric);
                        // Trapezoid step: the mean of the previous and current km/h, times elapsed
                        // milliseconds, divided by 3,600,000 gives km. For 50 and 70 km/h over
                        // 2000 ms: 60 × 2000 / 3600000 ≈ 0.0333 km.
                        averageSpeedResultMetric = (previousSpeedResultMetric + currentSpeedResultMetric) / 2.0;
                        baseCMFDeviceAdapter.WriteLogCat("****average speed:" + averageSpeedResultMetric);
                        timeInterval = (currentTime - previousTime);
                        baseCMFDeviceAdapter.WriteLogCat("****time interval ms:" + timeInterval);
                        distanceInterval = (averageSpeedResultMetric * timeInterval) / 3600000;
                        baseCMFDeviceAdapter.WriteLogCat("****delta km:" + distanceInterval);
                        baseCMFDeviceAdapter.WriteLogCat("****initial cumulativeDistance:" + cumulativeDistance);
                        cumulativeDistance += distanceInterval;
                        baseCMFDeviceAdapter.WriteLogCat("****updated cumulativeDistance:" + cumulativeDistance);
                        baseCMFDeviceAdapter.WriteLogCat("****initial cumulativeMilesSinceReset:" + cumulativeMilesSinceReset);
                        // Miles since reset are recomputed from the total km each time, e.g.
                        // 0.0333 km → about 0.0207 miles.
                        cumulativeMilesSinceReset = cumulativeDistance * 0.6213712096214294;
                        baseCMFDeviceAdapter.WriteLogCat("****updated cumulativeMilesSinceReset:" + cumulativeMilesSinceReset);
                    }
                    // Cleared after every derived-path sample, a first read included, so later
                    // samples are integrated.
                    firstTimeSpeedFlag = false;
                    ATSControlRecord atsControlRecord = new ATSControlRecord(baseCMFDeviceAdapter.dataBase);
                    atsControlRecord.ReadRecord();
                    // The base reading is read again from ATSControl on each sample, so the
                    // published odometer is the stored base plus miles driven since reset.
                    odometerResult = cumulativeMilesSinceReset + atsControlRecord.getBaseOdometerReading();
                    baseCMFDeviceAdapter.WriteLogCat("****derived odometer result:" + odometerResult);
                    miles = odometerResult;
                    Log.i("CMFEventReceiver", dataLine + ", Derived Odometer = " + miles);
                    adapterDataHandler.setMilesSinceReset(cumulativeMilesSinceReset);
                } else {
                    Log.i("CMFEventReceiver", "Derived Odometer NOT used, will set from CMF_CONFIG_PARAMETER_ODOMETER case.");
                }
                // Runs in both modes. It publishes miles (derived above, or else the last odometer
                // reply) and requests engine hours next.
                setFieldsAdapterDataHandler(CMF_CONFIG_PARAMETER_ODOMETER, miles);

                // For OBDII connections, engine power status decides whether the engine hours
                // timer runs and what timeDiff holds.
                if (ECMLinkMainActivity.validateAdapterECMConnectionID(baseCMFDeviceAdapter.ecmlinkMainActivity.ECMConnectionID,ECMLinkMainActivity.Adapter_CMF_OBDII_Allowed_ECMConnectionIDs)) {
                    //  CMF_Zubie - Engine Hours processing IS allowed
                    if (baseCMFDeviceAdapter.getVehicleStatus().getEnginePowerStatus().equalsIgnoreCase("on") || baseCMFDeviceAdapter.getVehicleStatus().getEnginePowerStatus().equalsIgnoreCase("off-to-on")) {
                        // While the engine is on or turning on, any running timer is cancelled and
                        // a new one scheduled with a 360000 ms (six minute) delay and period, so
                        // each speed reply restarts it. Its task only writes a debug log line.
                        Log.d("CMFEventReceiver","Engine Hours timer delete");
                        if (engineHoursTimer != null) {
                            engineHoursTimer.cancel();
                            engineHoursTimer = null;
                        }
                        timeDiff = AdapterUtilities.ProcessEngineHoursTime(baseCMFDeviceAdapter.getVehicleStatus());
                        WriteLogCat("Start Engine Hours timeDiff:" + timeDiff);
                        if (engineHoursTimer == null) {
                            Log.d("CMFEventReceiver", "Engine Hours timer create");
                            engineHoursTimer = new Timer();
                            engineHoursTimer.scheduleAtFixedRate(new EngineHoursTimerTask(), 360000, 360000);
                        }
                    } else if (baseCMFDeviceAdapter.getVehicleStatus().getEnginePowerStatus().equalsIgnoreCase("off")) {
                        // When off, the timer stops and timeDiff is zeroed. readEngineHours then
                        // becomes 0, which resets a positive lastEngineHours to zero without
                        // changing engineHours, so the next on cycle counts its readings from
                        // zero.
                        Log.d("CMFEventReceiver","Engine Hours timer delete");
                        if (engineHoursTimer != null) {
                            engineHoursTimer.cancel();
                            engineHoursTimer = null;
                        }
                        timeDiff = 0;
                    } else if (baseCMFDeviceAdapter.getVehicleStatus().getEnginePowerStatus().equalsIgnoreCase("on-to-off")) {
                        // When turning off, a final timeDiff is taken before the timer is stopped.
                        timeDiff = AdapterUtilities.ProcessEngineHoursTime(baseCMFDeviceAdapter.getVehicleStatus());
                        WriteLogCat("Start Engine Hours timeDiff:" + timeDiff);
                        Log.d("CMFEventReceiver","Engine Hours timer delete");
                        if (engineHoursTimer != null) {
                            engineHoursTimer.cancel();
                            engineHoursTimer = null;
                        }
                    }

                    try {
                        ATSControlRecord atsControlRecord = new ATSControlRecord(baseCMFDeviceAdapter.dataBase);
                        atsControlRecord.ReadRecord();
                        engineHoursVehicleVIN = atsControlRecord.getEngineHoursVIN();
                        engineHoursSet = atsControlRecord.getEngineHoursSet();
                        requestVIN = atsControlRecord.getVIN();
                        // timeDiff is treated as seconds, e.g. 5400 → 1.5 hours.
                        double engineSeconds = timeDiff;
                        readEngineHours = (engineSeconds / 3600);
                        // A server baseline is fetched if the stored VIN differs from the VIN the
                        // hours belong to, the record says hours were never set, or this instance
                        // has not set them yet. The in-progress flag stops a second task from
                        // starting while one runs.
                        if (requestVIN.equalsIgnoreCase(engineHoursVehicleVIN) == false || (engineHoursSet == 0) || getVehicleEHSet == false) {
                            Log.i("CMFEventReceiver", "Checking getVehicleEHInProgress");
                            if (getVehicleEHInProgress == false) {
                                new getVehicleEH().execute();
                            }
                        }
                        // Only growth in the session reading is added. A higher reading adds the
                        // difference (0.5 then 0.75 adds 0.25). A lower one adds the whole new
                        // reading (0.75 then 0.1 adds 0.1). An equal one adds nothing.
                        int compareEngineHours = Double.compare(readEngineHours, lastEngineHours);
                        if (compareEngineHours > 0) {
                            double diffEngineHours = readEngineHours - lastEngineHours;
                            WriteLogCat("diffEngineHours: " + diffEngineHours);
                            engineHours += diffEngineHours;
                            lastEngineHours = readEngineHours;
                        } else if (compareEngineHours < 0) {
                            engineHours = engineHours + readEngineHours;
                            lastEngineHours = readEngineHours;
                        } else {
                            Log.i("CMFEventReceiver", "Zero Engine Hours Read:");
                        }
                        WriteLogCat("Engine Seconds: " + engineSeconds);
                        WriteLogCat("Engine Hours: " + engineHours);
                        WriteLogCat("Last Engine Hours: " + lastEngineHours);
                        WriteLogCat("Engine Hours Set: " + engineHoursSet);
                        WriteLogCat("Engine Hours VIN: " + engineHoursVehicleVIN);
                    } catch (NumberFormatException e) {
                        // A parse failure leaves engineHours as it was; any other failure falls
                        // back to the vehicle status's previous engine hours.
                        e.printStackTrace();
                        double previousEngineSeconds = baseCMFDeviceAdapter.getVehicleStatus().getPreviousEngineHours() * 3600;
                    } catch (Exception e) {
                        e.printStackTrace();
                        engineHours = baseCMFDeviceAdapter.getVehicleStatus().getPreviousEngineHours();
                    }
                    // Results are published even after a failure above, and lastEngineHours also
                    // goes out as the ECM vehicle miles text.
                    requestEngineHours = engineHours;
                    adapterDataHandler.setMessageLastEngineHours(lastEngineHours);
                    adapterDataHandler.setMessageEngineHoursSet(engineHoursSet);
                    lastEngineHoursUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                    adapterDataHandler.setMessageECMVehicleMiles(Double.toString(lastEngineHours));

                    adapterDataHandler.setMessageEngineHours(requestEngineHours);
                    Log.i("CMFEventReceiver","run: speed = " + String.valueOf(mph));
                    Log.i("CMFEventReceiver","run: Engine Hours = " + String.valueOf(requestEngineHours));
                    Log.i("CMFEventReceiver","run: VIN = " + String.valueOf(requestVIN));
                    firstRequestProcessed = true;
                }
            } else if (((CmfLmuConfigParam) data).getIndex() == CMF_CONFIG_PARAMETER_RPM) {
                // Raw × 0.1 gives RPM, e.g. 7500 → 750.0. The value also goes into the GPS city
                // message text.
                rpm = (dataInteger * 0.1);
                Log.i("CMFEventReceiver", dataLine + ", Read Engine RPM = " + rpm);
                messageGPSCity = "RPM="+String.valueOf(rpm);
                adapterDataHandler.setMessageGPSCity(messageGPSCity);
                // The UTC time is stamped when RPM first repeats its previous value and cleared
                // when it changes.
                if (rpm == previousRPM) {
                    if (rpmConstant == false) {
                        firstRPMConstantUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                        rpmConstant = true;
                    }
                } else {
                    firstRPMConstantUTC = "";
                    rpmConstant = false;
                }
                // With speed at zero and RPM unchanged, ProcessCMFRPM derives an RPM from the two
                // timestamps and the current RPM, and that value drives the engine power status.
                // previousRPM is left alone, so the constant state carries on while the readings
                // repeat.
                if (firstSpeedToZero == true && rpmConstant == true) {
                    derivedRPM = AdapterUtilities.ProcessCMFRPM(firstSpeedToZeroUTC, firstRPMConstantUTC, rpm);
                    WriteLogCat("Speed is zero and rpmConstant for 10 seconds, forcing derivedRPM to zero: " + rpm);
                    setFieldsAdapterDataHandler(CMF_CONFIG_PARAMETER_RPM, derivedRPM);
                    baseCMFDeviceAdapter.getVehicleStatus().setEnginePowerStatus_New(derivedRPM);
                }
                else {
                    setFieldsAdapterDataHandler(CMF_CONFIG_PARAMETER_RPM, rpm);
                    previousRPM = rpm;
                    baseCMFDeviceAdapter.getVehicleStatus().setEnginePowerStatus_New(rpm);
                }
            } else if (((CmfLmuConfigParam) data).getIndex() == CMF_CONFIG_PARAMETER_ODOMETER) {
                // In derived mode this reply is ignored. Otherwise raw × 0.000621371 gives miles
                // (100000 → 62.137), and publishing it requests engine hours next.
                if (isDerivedOdometerEnabled && (newGetBaseOdometerValue() != 0)) {
                    Log.i("CMFEventReceiver", "Derived Odometer IS used, will set from CMF_CONFIG_PARAMETER_SPEED case.");
                } else {
                    miles = (dataInteger * 0.000621371);
                    Log.i("CMFEventReceiver", dataLine + ", Odometer = " + miles);
                    setFieldsAdapterDataHandler(CMF_CONFIG_PARAMETER_ODOMETER, miles);
                }
            }
        }
        // Runs for every intent. Because currentTime and currentSpeedResultMetric change only in
        // the derived speed path, the next interval spans consecutive derived speed samples.
        previousTime = currentTime;
        previousSpeedResultMetric = currentSpeedResultMetric;
        Log.i("CMFEventReceiver","Setting Vehicle data...");
        // The latest speed is pushed to the vehicle status whatever the message type.
        baseCMFDeviceAdapter.getVehicleStatus().setVehicleSpeed_New(mph);
    }

    /**
     * Writes the entered base odometer, the miles since reset and an OdometerSet of 1 into the
     * ATSControl row whose ATS column is 'ATS'. The values are joined into SQL text with the
     * SQLiteDBS helpers and run through execSQL.
     */
    private void UpdateATSControlOdometer(int odometerEntered, double milesSinceReset, SQLiteDatabase dataBase) {
        String odometerSet = "1";
        String sqlStatement = "UPDATE ATSControl SET " +
                "BaseOdometerReading" + SQLiteDBS.SqlString(" = ", SQLiteDBS.SqlInteger(odometerEntered), " ") + " , " +
                "MilesSinceReset" + SQLiteDBS.SqlString(" = ", String.valueOf(milesSinceReset), " ") + " , " +
                "OdometerSet" + SQLiteDBS.SqlString(" = ", odometerSet, " ") +
                " WHERE ATS = 'ATS'";
        dataBase.execSQL(sqlStatement);
        Log.i("CMFEventReceiver", "UpdateATSControlOdometer: odometerEntered = " + String.valueOf(odometerEntered) + ", odometerSet = " + odometerSet + ", milesSinceReset = " + String.valueOf(milesSinceReset));
    }

    /**
     * Returns the base odometer from the preferences or the main activity, as
     * useNewOdometerControlVariables selects; zero turns off the derived odometer in onReceive.
     */
    private int newGetBaseOdometerValue() {
        return (useNewOdometerControlVariables ? prefs.getBaseOdometerValue() : baseCMFDeviceAdapter.ecmlinkMainActivity.baseOdometerValue);
    }

    /**
     * Uses the same selection as the getter and writes only the selected store.
     */
    private void newSetBaseOdometerValue(int value) {
        if (useNewOdometerControlVariables) {
            prefs.setBaseOdometerValue((value));
        } else {
            baseCMFDeviceAdapter.ecmlinkMainActivity.baseOdometerValue = value;
        }
    }

    private boolean newGetFirstReadOnOdometer() {
        return (useNewOdometerControlVariables ? prefs.getFirstReadOnOdometer() : baseCMFDeviceAdapter.ecmlinkMainActivity.firstReadOnOdometer);
    }

    /**
     * Unlike the other setter, this writes both the preferences and the main activity field, so
     * the flag reads the same from either source the getter uses.
     */
    private void newSetFirstReadOnOdometer(boolean value) {
            prefs.setFirstReadOnOdometer((value));
            baseCMFDeviceAdapter.ecmlinkMainActivity.firstReadOnOdometer = value;
    }

    /**
     * The engine hours timer schedules this task; run only writes a debug log line and catches any
     * exception.
     */
    class EngineHoursTimerTask extends TimerTask {

        @Override
        public void run() {
            try {
                Log.d("CMFEventReceiver", "Engine Hours timer run");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the vehicle's engine hours baseline from a REST endpoint off the main thread and
     * stores it in ATSControl and the instance fields. onPreExecute and onPostExecute bracket the
     * work with the in-progress flag.
     */
    class getVehicleEH extends AsyncTask<String, Void, ArrayList<String>> {

        final String CLASS_TAG = "getVehicleEH";

        @Override
        protected void onPreExecute() {
            // Set on the calling thread before the background work starts, so the next check in
            // onReceive sees it at once.
            getVehicleEHInProgress = true;
        }

        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
            Log.i("ASYNC_TASK", "getVehicleEHonPostExecute fired: ");
            // Index 0 of the result list holds the HTTP status text and index 1 the response body;
            // an empty status is taken as success.
            String httpStatus = pReturn.get(0);
            String jsonString = pReturn.get(1);
            Context caller = callingContext;
            try {
                if (httpStatus.equalsIgnoreCase("")) {
                    JSONObject jRootObject = new JSONObject(jsonString);
                    String returnMsg = JsonDD.getReturnMsg(jRootObject);
                    Log.d("ASYNC_TASK", "getVehicleEHIn getVehicleEH onPostExecute: " + returnMsg);
                    if (returnMsg.contains("."))    //  A "." is returned in a successful call return message, this verifies.
                    {
                        // The server values become both the running total and the last session
                        // reading, so later accumulation continues from them. The VIN is validated
                        // again and recorded as the VIN these hours belong to.
                        engineHours = Double.parseDouble(jRootObject.getString("EngineHours"));
                        lastEngineHours = Double.parseDouble(jRootObject.getString("LastEngineHours"));
                        requestVIN = AdapterUtilities.performVINValidationReturnResult(requestVIN,baseCMFDeviceAdapter.dataBase);
                        engineHoursVehicleVIN = requestVIN;
                        int EngineHoursSetValue = 1;
                        ContentValues atsCVS = new ContentValues();
                        atsCVS.put("EngineHours", engineHours);
                        atsCVS.put("LastEngineHours",lastEngineHours);
                        atsCVS.put("EngineHoursVIN", engineHoursVehicleVIN);
                        atsCVS.put("EngineHoursSet",EngineHoursSetValue);
                        // Once EngineHoursSet = 1 is stored with the VIN, later speed replies skip
                        // the fetch while the stored VIN still matches.
                        ATSControlRecord.UpdateRecord(atsCVS,baseCMFDeviceAdapter.dataBase);
                        Log.d("ASYNC_TASK", "getVehicleEHSQLITE_COLUMN_NAME_EngineHours: " + engineHours);
                        Log.d("ASYNC_TASK", "getVehicleEHSQLITE_COLUMN_NAME_LastEngineHours: " + lastEngineHours);
                        Log.d("ASYNC_TASK", "getVehicleEHSQLITE_COLUMN_NAME_EngineHoursVIN: " + engineHoursVehicleVIN);
                        getVehicleEHSet = true;
                        engineHoursSet = EngineHoursSetValue;
                    }
                    else
                    {
                        Log.d("ASYNC_TASK", "getVehicleEHIn getVehicleEH onPostExecute: ERROR unsuccessful REST call " + returnMsg);
                    }
                }
                else
                {
                    Log.d("ASYNC_TASK", "getVehicleEHIn getVehicleEH onPostExecute: ERROR unsuccessful REST call " + httpStatus);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i("ASYNC_TASK", "getVehicleEHonPostExecute exiting: ");
            // Cleared on every path, including failures and caught exceptions, so a later speed
            // reply can try again.
            getVehicleEHInProgress = false;
            return;
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            Log.i("ASYNC_TASK", "getVehicleEH.doInBackground fired: ");
            String endPoint;
            String url;
            // Partner ID, client ID and VIN are read from ATSControl and passed, after the
            // endpoint name and in that order, to BuildRestURL.
            ATSControlRecord atsControlRecord = new ATSControlRecord(baseCMFDeviceAdapter.dataBase);
            atsControlRecord.ReadRecord();
            Context caller = callingContext;
            endPoint = "GetVehicleEngineHours";
            String PartnerID = atsControlRecord.getPartnerID();
            String ClientID = atsControlRecord.getClientID();
            String VIN = atsControlRecord.getVIN();

            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(PartnerID);
            parameterArrayList.add(ClientID);
            parameterArrayList.add(VIN);
            url = UploadUtilities.BuildRestURL(parameterArrayList);
            Log.d(LOG_TAG, "In getVehicleEH: Url: " + url);
            ArrayList<String> resultArrayList = new ArrayList<String>();
            // RestUtilities makes the request with the application base context and returns the
            // status and body list that onPostExecute reads.
            resultArrayList = RestUtilities.AsynchDoInBackgroundUrl(url, ETrackCertifiedApplication.baseContext);
            Log.i("ASYNC_TASK", "getVehicleEH.doInBackground exiting: ");
            return resultArrayList;
        }
    }
}
