/*
 * Singleton facade the client app uses to drive one BLE tracker: it binds or adopts an Android
 * Service hosting the UART link, wraps it in a Uart object, and routes requests and statuses
 * through a MsgHandlerThread, with separate threads for firmware upgrade and diagnostics. Calls
 * must follow an order: Sdk initialized, then initialize, and only once mUartService is set (at
 * once for a client Service, after onServiceConnected when binding) can connect, writes and
 * upgrades proceed; otherwise most methods throw IllegalStateException. The model, Uart wrapper
 * and threads are shared fields these methods read and replace, and disconnect, shutdown and
 * destroy tear them down to different depths.
 */
package com.pt.sdk;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;
import android.util.Log;

import com.pt.sdk.request.GetDeviceStatus;
import com.pt.ws.DeviceInfo;
import com.pt.ws.Firmware;
import com.pt.ws.FirmwareMgt;
import com.pt.ws.PtError;
import com.pt.ws.TelemeteryMgt;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class TrackerService {
    public static final String TAG = "PT";

    /**
     * Set by initialize(Service) or by onServiceConnected; a null value is how the guards below
     * detect that initialization has not completed.
     */
    protected Service mUartService = null;
    protected Uart mUart = null;
    protected TrackerModel mModel = null;
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share the same fields.
     */
    private static TrackerService ourInstance = new TrackerService();

    /**
     * This thread manages the sending, timeout and receiving of SNP reqs.
     */
    protected MsgHandlerThread mMHT = null;

    /**
     * This thread manages the SNP reqs. during an upgrade operation
     */
    protected UpgradeHandlerThread mUHT = null;

    /**
     * Replaced on every runDiags call.
     */
    protected DiagsHandlerThread mDHT = null;

    public static TrackerService getInstance() {
        return ourInstance;
    }

    /**
     * True only while a binding made by initialize(Context) is live; it stays false after
     * initialize(Service), which makes destroy skip stopping and unbinding and makes
     * runInForeground and runInForegroundCancel do nothing.
     */
    private boolean mSvcBound = false;

    /**
     * Same 20-byte limit as TrackerModel.BLE_NUS_MAX_DATA_LEN, kept as a private copy for
     * writeControlData.
     */
    private static final int BLE_NUS_MAX_DATA_LEN = 20;

    protected ServiceConnection mServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // The cast to UartService.LocalBinder means this connection works only with a service
            // in the same process that returns that binder.
            mUartService = ((UartService.LocalBinder) rawBinder).getService();
            Log.d(TAG, "TS: onServiceConnected mUartService= " + mUartService);
            mSvcBound = true;
            // A new Uart is built on each connection, replacing any earlier wrapper and the state
            // it held.
            mUart = new Uart(getInstance(), mUartService);
        }

        public void onServiceDisconnected(ComponentName classname) {
            Log.e(TAG, "TS: onServiceDisconnected; Cleanup not performed");
            // Only the flag is cleared; mUartService and mUart keep their old values, so the null
            // guards elsewhere still pass.
            mSvcBound = false;
        }
    };

    /**
     * Set data handler for every SNP type
     * @param t type
     * @param rh handler
     */
    public void setReqHandler(BaseRequest.Type t, RequestHandler rh) {
        // Throws NullPointerException if called before initialize, because mMHT is created there.
        mMHT.setReqHandler(t.value(), rh);
    }

    /**
     * Public API to initialize app
     * @param context
     */
    public void initialize(Context context){
        // Skipped once mUartService is set; the bind is asynchronous, so mUartService and mUart
        // stay null until onServiceConnected runs, and connect called before then throws
        // IllegalStateException.
        if (mUartService == null) {
            if (!Sdk.getInstance().isInitialized()) {
                throw new IllegalStateException("Sdk is not initialized.");
            }
            Intent bindIntent = new Intent(context.getApplicationContext(), UartService.class);
            context.getApplicationContext().bindService(bindIntent,
                    mServiceConnection, Context.BIND_AUTO_CREATE);

            mModel = new TrackerModel();

            /* this needs to be initialized before UartService / other threads interact with it */
            mMHT = new MsgHandlerThread(context.getApplicationContext(), this);

            // Start UART Service explicitly
            context.getApplicationContext().startService(bindIntent);

            Log.d(TAG, "TS: initialize");
        }
    }

    /**
     * Initialize UartService within an active Service of client app
     * @param s service of client
     */
    public void initialize(Service s) {
        if (!Sdk.getInstance().isInitialized())
            throw new IllegalStateException("Sdk is not initialized.");

        // The client's Service stands in for UartService and mUart is built at once, so connect
        // can be called right after this returns without waiting for a binding.
        mUartService = s;

        mUart = new Uart(this, s);

        mModel = new TrackerModel();

        mMHT = new MsgHandlerThread(s.getApplicationContext(), this);

        Log.d(TAG, "TS: initialize, with client Service");
    }

    /**
     * Public API to connect with BLE device
     * @param address
     * @return boolean
     * @throws TrackerAlreadyConnectedException
     * @throws TrackerNotFoundException
     */
    @RequiresPermission(allOf = { Manifest.permission.BLUETOOTH })
    public boolean connect(String address) throws TrackerAlreadyConnectedException, TrackerNotFoundException {
        Log.d(TAG, "TS: connecting ..." + address);

        if (!Sdk.getInstance().isInitialized()) {
            throw new IllegalStateException("Sdk is not initialized.");
        }

        if (mUartService == null) {
            throw new IllegalStateException("Service not initialized");
        }

        if (TextUtils.isEmpty(address)) {
            throw new IllegalArgumentException("unspecified address.");
        }

        // The declared TrackerAlreadyConnectedException and TrackerNotFoundException can only come
        // from this call, whose result is returned as is.
        return mUart.connect(address);
    }

    /**
     * Public API to disconnect with BLE device
     */
    @RequiresPermission(allOf = { Manifest.permission.BLUETOOTH })
    public void disconnect() {
        if(mUartService == null) {
           throw new IllegalStateException("Service not initialized");
        }
        // Order: the link is dropped first, then the message thread is reset, then any running
        // upgrade is cancelled, which also cancels the message thread's pending requests.
        mUart.disconnect();
        mMHT.reset();
        cancelUpgrade();
    }

    /**
     * Gives information of BLE connection
     * @return boolean
     */
    public boolean isConnected() {
        // The null check comes first so mUart is not dereferenced before initialization.
        return mUartService != null && mUart.isConnected();
    }

    /**
     * For cleanly closing down. Does not use the public disconnect / close.
     */
    public void destroy(Context context) {
        // TX notifications and foreground mode are turned off while the service is still
        // referenced; each step does nothing when not connected or not bound.
        setTXNotification(false);

        runInForegroundCancel();

        cancelUpgrade();

        if (mMHT != null) {
            // The thread is interrupted and quit, but mMHT keeps pointing at it; only initialize
            // creates a new one.
            mMHT.interrupt();
            mMHT.quit();
        }

        // Only a binding made by this class is stopped and released; a client Service passed to
        // initialize(Service) is left running and still referenced.
        if (mSvcBound) {
            mUartService.stopSelf();
            context.getApplicationContext().unbindService(mServiceConnection);
            mSvcBound = false;
            mUartService = null;
        }

        // Forgets the devices the Uart wrapper remembered; mUart itself is kept.
        mUart.mRecentDevices.clear();

        Log.d(TAG, "TS: destroyed.");
    }

    /**
     * Disconnects, closes and stops the message handler thread
     */
    protected void shutdown(Context context) {
        // Unlike destroy, this goes through disconnect, which throws IllegalStateException when
        // mUartService is null, and it leaves the service bound.
        setTXNotification(false);

        runInForegroundCancel();

        disconnect();

        close();

        if (mMHT != null) {
            mMHT.interrupt();
            mMHT.quit();
        }

        Log.d(TAG, "TS: shutdown.");
    }

    /**
     * Writes data to BLE device
     * @param data
     * @return boolean
     */
    protected boolean writeControlData(byte[] data) {
        boolean rc = false;

        if(data == null || data.length == 0) {
            throw new IllegalArgumentException();
        }

        if (mUartService == null) {
            throw new IllegalStateException("Service not initialized");
        }

        final int length = data.length;

        // BLE and NUS have a max data limit. Send in chunks.
        for(int i=0; i < length; i += BLE_NUS_MAX_DATA_LEN) {
            int sendleft = length - i;
            if(sendleft > BLE_NUS_MAX_DATA_LEN) {
                sendleft = BLE_NUS_MAX_DATA_LEN;
            }

            byte[] slice = Arrays.copyOfRange(data, i, i+sendleft);

            /* this blocks until the write completes */
            rc = mUart.writeRXCharacteristicSync(slice);
            // Stops at the first failed slice, so the device may have received only a prefix; the
            // result is the status of the last slice tried, true only if every slice succeeded.
            if(!rc) {
                break;
            }
        }
        return rc;
    }

    /**
     * Disconnect to a device after we are done and release resources
     */
    @RequiresPermission(allOf = { Manifest.permission.BLUETOOTH })
    public void close() {

        Log.d(TAG, "TS: closed.");

        // Before initialization this just logs and returns, unlike disconnect, which throws.
        if (mUartService != null) {
            mUart.close();
        }
    }

    /**
     * Enable or disable TX notifications from the BLE device
     * @param flag
     */
    protected void setTXNotification(Boolean flag) {
        if (mUartService != null && mUart.isConnected()) {
            mUart.setTXNotification(flag);
        }
    }

    /**
     * Returns information of BLE device
     * @return DeviceInfo
     */
    public DeviceInfo getDeviceInfo() {
        return mModel.mDevInfo;
    }

    protected TrackerModel getModel() {
        return mModel;
    }

    /**
     * Run UART service in foreground
     */
    public void runInForeground(Context context, PendingIntent pendingIntent) {
        // Needs an initialized, connected and bound service; otherwise the call returns without
        // effect and the service is not moved to the foreground.
        if(mUartService != null && mUart.isConnected() && mSvcBound) {

            Notification.Builder ntfyBuilder = new Notification.Builder(mUartService).setSmallIcon(
                    R.mipmap.ic_launcher).setContentTitle(
                    mUartService.getResources().getString(R.string.app_name)).setContentText(
                    mUartService.getResources().getString(R.string.tracker_running)).
                    setWhen(System.currentTimeMillis()).setOngoing(true).
                    setContentIntent(pendingIntent);

            NotificationManager notifyMgr = (NotificationManager) mUartService.getSystemService(
                    Context.NOTIFICATION_SERVICE);

            Notification notification = ntfyBuilder.build();

            Log.d(TAG, "TS: US in f/g");

            // UART_NOTI_ID is fixed, so a repeated call reuses the same notification slot.
            mUartService.startForeground(UART_NOTI_ID, notification);
        }
    }

    /**
     * Cancel running in foreground
     */
    public void runInForegroundCancel() {
        if(mUartService != null && mSvcBound) {
            Log.d(TAG, "TS: US f/g cancel");
            // Passing true also removes the ongoing notification shown by runInForeground.
            mUartService.stopForeground(true);
        }
    }

    /**
     * Public API for Auto Firmware Update. Starts the upgrade handler thread.
     * @return 0 if started, -1 if an upgrade is already in progress
     */
    @RequiresPermission(allOf = { Manifest.permission.INTERNET, Manifest.permission.BLUETOOTH } )
    public int upgrade() {
        // Checks run in order (service, API key, network, BLE link), and each failure throws
        // rather than returning a code.
        int rc = 0;

        if(mUartService == null) {
            throw new IllegalStateException("Service not initialized");
        }

        final String ak = Sdk.getInstance().getApiKey();
        if (TextUtils.isEmpty(ak)) {
            throw new IllegalArgumentException("API Key is not configured!");
        }
        ConnectivityManager cm = (ConnectivityManager) mUartService.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        if (!isConnected) {
            throw new IllegalStateException("No network connectivity!");
        }

        if(!mUart.isConnected()) {
            throw new IllegalStateException("Device is disconnected!");
        }

        // An upgrade counts as running until the thread's mState reaches 100, so -1 is returned
        // and the existing thread is kept.
        if(isUpgrading()) {
            rc = -1;
        }
        else {
            // In a semi sync fashion, provide an initialized upgrader ...
            mUHT = new UpgradeHandlerThread(this);
            // An earlier thread that had reached state 100 is simply dropped by the assignment
            // above.
            mUHT.init();
        }

        return rc;
    }

    /**
     * Public API for Firmware Update with the given firmware content.
     * @return 0 if started, -1 if an upgrade is already in progress
     */
    @RequiresPermission(allOf = {Manifest.permission.INTERNET, Manifest.permission.BLUETOOTH})
    public int upgrade(String fn, Long dt, byte[] fv) {
        int rc = 0;

        if(mUartService == null) {
            throw new IllegalStateException("Service not initialized");
        }

        // Unlike upgrade(), this checks neither the API key nor the network; fn, dt and fv go to
        // init as given.
        if(!mUart.isConnected()) {
            throw new IllegalStateException("Device is disconnected!");
        }

        if(isUpgrading()) {
            rc = -1;
        }
        else {
            // In a semi sync fashion, provide an initialized upgrader ...
            mUHT = new UpgradeHandlerThread(this);
            mUHT.init(fn, dt, fv);
        }

        return rc;
    }

    /**
     * Check if upgrade is in progress
     * @return boolean
     */
    public boolean isUpgrading() {
        // Starts true and is lowered only when no upgrader exists or its mState is 100, so any
        // other state counts as upgrading.
        boolean rc = true;
        /* Not even init upgrade */
        if (mUHT == null) {
            rc = false;
        }
        else {
            /* Done or cancel upgrade */
            if (mUHT.mState == 100)
                rc = false;
        }
        return rc;
    }

    /**
     * Cancel upgrade and all pending requests
     */
    public void cancelUpgrade() {
        // Nothing happens unless an upgrade is running; otherwise the thread is cancelled, the
        // reference dropped so isUpgrading turns false, and the message thread's pending requests
        // are cancelled.
        if (isUpgrading()) {
            mUHT.cancel();
            mUHT = null;
            mMHT.cancelAllRequests();
        }
    }

    /**
     * Returns percentage of firmware upgrade progress, Not yet implemented
     * @return "0" Not yet implemented
     */
    @Deprecated
    public int getUpgradeProgress() {
        int rc = 0;
        return rc;
    }

    @RequiresPermission(allOf = { Manifest.permission.INTERNET, Manifest.permission.BLUETOOTH } )
    public boolean isUpgradeAvailable() {
        // Starts true, so while an upgrade is running the method reports an update as available
        // without checking.
        boolean rc  = true;

        if(mUartService == null) {
            throw new IllegalStateException("Service not initialized");
        }

        final String ak = Sdk.getInstance().getApiKey();
        if (TextUtils.isEmpty(ak)) {
            throw new IllegalArgumentException("API Key is not configured!");
        }

        ConnectivityManager cm = (ConnectivityManager) mUartService.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        if (!isConnected) {
            throw new IllegalStateException("No network connectivity!");
        }

        if(!mUart.isConnected()) {
            throw new IllegalStateException("Device is disconnected!");
        }

        if(!isUpgrading()) {
            Log.d(TAG, "Chk for upgrade ...");
            // The latch blocks this caller until the status handler calls onRecv or onError,
            // turning the asynchronous request into a synchronous answer.
            CountDownLatch latch = new CountDownLatch(1);
            // Written inside the callback and read here after the latch is released.
            final AtomicBoolean isAvailable = new AtomicBoolean();
            isAvailable.set(false);
            sendRequest(new GetDeviceStatus(), new StatusHandler(){

                @Override
                public void onRecv(@NonNull Context context, @NonNull BaseStatus status) {
                    /* Post telemetry for this status */
                    TelemeteryMgt.post(mUart.mBluetoothDeviceAddress, status, mModel.mDevInfo);

                    /* Check if there's a fw version on the cloud */
					PtError err = new PtError();
                    List<Firmware> lfw = FirmwareMgt.get(mUart.mBluetoothDeviceAddress, getDeviceInfo(),
                            err);
                    // A null list means the web-service call failed and err holds the details; a
                    // null or empty list both leave the answer false.
                    if (lfw != null) {
                        if(!lfw.isEmpty()) {
                            isAvailable.set(true);
                        }
                    } else {
                        Log.w(TAG, "PT WS Error:" + err.toString());
                    }

                    latch.countDown();
                }

                @Override
                public void onError(@NonNull Context context) {
                    // An error still releases the latch, with the answer left false.
                    latch.countDown();
                }
            }, DEFAULT_REQ_TIME_OUT);
            try {
                // An interrupt ends the wait without restoring the interrupt flag, and whatever
                // isAvailable holds at that moment is returned.
                latch.await();
            } catch (InterruptedException e){
            }
            Log.d(TAG, "Chk for upgrade done.");
            rc = isAvailable.get();
        }

        return rc;
    }

    /**
     * Run diags
     */
    @RequiresPermission(allOf = { Manifest.permission.INTERNET, Manifest.permission.BLUETOOTH } )
    public void runDiags() {
        if(mUartService == null) {
            throw new IllegalStateException("Service not initialized");
        }

        // Needs network like upgrade, but no API key check is made here.
        ConnectivityManager cm = (ConnectivityManager) mUartService.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        if (!isConnected) {
            throw new IllegalStateException("No network connectivity!");
        }

        if(!mUart.isConnected()) {
            throw new IllegalStateException("Device is disconnected!");
        }

        Log.i(TAG, "Run diags ...");

        // A new DiagsHandlerThread replaces any earlier one on every call.
        mDHT = new DiagsHandlerThread(this);
        mDHT.init();
    }

    /**
     * 2000 ms; used by isUpgradeAvailable and available to callers of sendRequest.
     */
    public static final int DEFAULT_REQ_TIME_OUT = 2 * 1000; /* time in ms */

    public void sendRequest(@NonNull final BaseRequest r, StatusHandler sh, int timeOut) {
        // toBytes is called here only to reject an empty payload; the message thread does the
        // actual sending and waits up to timeOut ms.
        if(r.toBytes().length == 0) {
            throw new IllegalArgumentException("payload length is zero!");
        }

        mMHT.sendRequest(r, sh, timeOut);
    }

    public void sendStatus(@NonNull BaseStatus sq) {
        // Same empty-payload rule as sendRequest; statuses are sent without a handler or timeout.
        if(sq.toBytes().length == 0) {
            throw new IllegalArgumentException("payload length is zero!");
        }

        mMHT.sendStatus(sq);
    }

    public BluetoothDevice getDevice() {
        // Null when the Uart wrapper has no Bluetooth adapter; otherwise a device for
        // mUart.mBluetoothDeviceAddress.
        return mUart.mBluetoothAdapter != null ? mUart.mBluetoothAdapter
                .getRemoteDevice(mUart.mBluetoothDeviceAddress) : null;
    }

    /**
     * Read characteristics of a device
     * @param sUid
     * @param cUid
     */
    protected void readCharacteristics(UUID sUid, UUID cUid) {
        // Delegates straight to Uart without the mUartService null check used elsewhere.
        mUart.readCharacteristic(sUid, cUid);
    }

    public void setDevMode(boolean b) {
        // Stored in the model, so it needs initialize first and is reset to false when initialize
        // creates a new model.
        mModel.mDevMode = b;
    }

    /**
     * @return boolean
     */
    public boolean isDevMode() {
        return mModel.mDevMode;
    }

    /**
     * Notification id passed to startForeground by runInForeground.
     */
    private static final int UART_NOTI_ID = 11;
}
