/*
 * Manages one BLE GATT link to the tracker and the framing on top of it. connect starts a
 * connection. Once connected, the callback discovers services, checks for RX and TX, and asks the
 * MsgHandlerThread to read the device information, each read reporting back through onRxChar. Once
 * TX notifications are enabled and the descriptor write succeeds, sync asks for the device
 * identity. onRxData rebuilds notification bytes into ControlFrames and passes them on as requests
 * or statuses. writeSync sends writes one at a time, blocking the caller until the matching
 * callback or a 2 s timeout.
 */
package com.pt.sdk;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.pt.ws.DeviceInfo;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The BLE link with the tracker (a Nordic UART style service): control frames are written to RX,
 * firmware frames to RXBin, and the device's frames arrive as TX notifications.
 */
public class Uart {
    public static final String TAG = "PT";

    /**
     * RX, TX and RXBin live in one service, and their UUIDs differ only in the first group. CCCD
     * is the standard Client Characteristic Configuration descriptor, whose write turns
     * notifications on or off.
     */
    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RXBIN_CHAR_UUID = UUID.fromString("6e400004-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * The standard Device Information Service, with its manufacturer name, model number and
     * firmware revision characteristics.
     */
    public static final UUID DIS_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID MAUNF_NAME_CHAR_UUID = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    public static final UUID MODEL_CHAR_UUID = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID FW_REV_CHAR_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

    /**
     * Only STATE_CONNECTED makes isConnected true; STATE_CONNECTING lasts from connect until the
     * callback reports the outcome.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    /**
     * Longest wait for one write to be acknowledged, in ms.
     */
    private static final long WRITE_TIME_OUT = 2000;

    final TrackerService mTS;
    final Service mService;

    public BluetoothAdapter mBluetoothAdapter;
    public String mBluetoothDeviceAddress;
    /**
     * Each address is added once, in first-connect order, after connectGatt returns a non-null
     * object; nothing here removes entries.
     */
    public final ArrayList<String> mRecentDevices = new ArrayList<>();

    BluetoothGatt mBluetoothGatt;
    /**
     * Volatile because the GATT callback thread writes it while connect, writeSync and other
     * callers read it.
     */
    volatile int mConnectionState = STATE_DISCONNECTED;

    /* Write completion: one write at a time */
    private final Object mWriteLock = new Object();
    /**
     * Non-null only while a writeSync is waiting; a write callback that arrives while it is null
     * counts nothing down.
     */
    private CountDownLatch mWriteLatch;
    /**
     * The write callback sets this before releasing the latch, so the waiter reads the status of
     * its own write.
     */
    private volatile int mWriteStatus;

    /* Incoming frame being rebuilt from notifications */
    private final StringBuilder mRxFrame = new StringBuilder();

    public Uart(TrackerService ts, Service s) {
        mTS = ts;
        mService = s;
        BluetoothManager bm = (BluetoothManager) s.getSystemService(Context.BLUETOOTH_SERVICE);
        // Stays null when the system gives no BluetoothManager, and connect then throws
        // TrackerNotFoundException.
        mBluetoothAdapter = bm != null ? bm.getAdapter() : null;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectionState = STATE_CONNECTED;
                Log.i(TAG, "UART: connected to " + mBluetoothDeviceAddress);
                broadcast(new Intent(TrackerModel.ACTION_GATT_CONNECTED));
                // Discovery must finish before getService can find RX and TX; the rest of the
                // setup follows from onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The BluetoothGatt is kept open here; connect closes it before reconnecting, and
                // close releases it.
                mConnectionState = STATE_DISCONNECTED;
                Log.i(TAG, "UART: disconnected");
                broadcast(new Intent(TrackerModel.ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.w(TAG, "UART: discovery status " + status);
                return;
            }
            broadcast(new Intent(TrackerModel.ACTION_GATT_SERVICES_DISCOVERED));
            BluetoothGattService svc = gatt.getService(RX_SERVICE_UUID);
            // Both RX and TX are required. RXBin is not checked here, so a device without it shows
            // up only when writeRXBinCharacteristicSync returns false.
            if (svc == null || svc.getCharacteristic(RX_CHAR_UUID) == null || svc.getCharacteristic(TX_CHAR_UUID) == null) {
                Intent intent = new Intent(TrackerModel.DEVICE_DOES_NOT_SUPPORT_UART);
                intent.putExtra("errorCode", 9);
                intent.putExtra("errorCause", "UART service not found");
                broadcast(intent);
                return;
            }
            // Read the device information, then enable TX notifications (MsgHandlerThread).
            mTS.mMHT.mHandler.sendEmptyMessage(MsgHandlerThread.MSG_READ_DIS);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.i(TAG, "UART: DIS " + characteristic.getUuid() + "=" + characteristic.getStringValue(0));
            // The read status is not checked, so a failed read also advances the sequence, just as
            // the cannot-read path in readCharacteristic does.
            mTS.mMHT.onRxChar();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mWriteStatus = status;
            CountDownLatch l = mWriteLatch;
            if (l != null) {
                l.countDown();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Once the device may notify, ask for its identity.
            if (status == BluetoothGatt.GATT_SUCCESS && CCCD.equals(descriptor.getUuid())
                    && descriptor.getValue() != null && descriptor.getValue()[0] != 0) {
                // Only an enabling CCCD write gets here, since the disable value starts with 0.
                sync();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
                // Only TX notifications are treated as incoming data; changes on any other
                // characteristic are ignored.
                onRxData(characteristic.getValue());
            }
        }
    };

    /**
     * Rebuild "$TYPE&k=v...\r" frames from notification slices and hand them on.
     */
    void onRxData(byte[] data) {
        if (data == null) {
            return;
        }
        for (byte b : data) {
            // Each byte maps to one char from 0 to 255, so a frame is read one byte per character
            // with no charset decoding.
            char c = (char) (b & 0xff);
            if (c == ControlFrame.SOR.charAt(0)) {
                // A start mark always restarts the frame, so a frame cut off by a new start is
                // dropped unparsed.
                mRxFrame.setLength(0);
            }
            if (mRxFrame.length() == 0 && c != ControlFrame.SOR.charAt(0)) {
                continue; // noise before a frame
            }
            mRxFrame.append(c);
            if (c == ControlFrame.EOR) {
                // The frame is copied and the buffer cleared before parsing, so a parse failure
                // leaves the next frame unaffected. Example: a slice holding noise, a start mark
                // and half a frame, followed by a slice with the rest and the end mark, yields
                // exactly one frame with the noise skipped.
                StringBuilder frame = new StringBuilder(mRxFrame);
                mRxFrame.setLength(0);
                try {
                    ControlFrame cf = new ControlFrame(frame);
                    // The first letter of the type picks the route: R for a device request, S for
                    // a status; any other type is only logged.
                    if (cf.mType.startsWith("R")) {
                        mTS.mMHT.onRxRequest(new BaseRequest(cf));
                    } else if (cf.mType.startsWith("S")) {
                        mTS.mMHT.onRxStatus(new BaseStatus(cf));
                    } else {
                        Log.w(TAG, "UART: Unexpected frame: " + cf.mType);
                    }
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "UART: Bad frame: " + frame.toString().trim());
                }
            }
        }
    }

    /**
     * Checks in order that Bluetooth is present and on, that no link is already connecting or
     * connected, and that the address is valid. Returning true means only that the attempt
     * started; success arrives later as ACTION_GATT_CONNECTED.
     */
    public boolean connect(String address) throws TrackerAlreadyConnectedException, TrackerNotFoundException {
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            throw new TrackerNotFoundException("Bluetooth is not available");
        }
        if (mConnectionState != STATE_DISCONNECTED && mBluetoothGatt != null) {
            throw new TrackerAlreadyConnectedException(mBluetoothGatt.getDevice());
        }
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            throw new TrackerNotFoundException("Invalid address " + address);
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (mBluetoothGatt != null) {
            // Any earlier Gatt, including one left open by disconnect, is closed first so that
            // only one connection object exists.
            mBluetoothGatt.close();
        }
        mBluetoothDeviceAddress = address;
        // Clears any partial frame left from the previous link so it cannot prefix the new
        // device's first frame.
        mRxFrame.setLength(0);
        mConnectionState = STATE_CONNECTING;
        mBluetoothGatt = device.connectGatt(mService, false, mGattCallback);
        if (mBluetoothGatt == null) {
            mConnectionState = STATE_DISCONNECTED;
            throw new TrackerNotFoundException("Cannot connect with " + address);
        }
        if (!mRecentDevices.contains(address)) {
            mRecentDevices.add(address);
        }
        Log.d(TAG, "UART: connecting " + address);
        return true;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
        // The state drops at once instead of waiting for the callback, so isConnected and
        // writeSync stop right away; the Gatt stays until close or the next connect.
        mConnectionState = STATE_DISCONNECTED;
    }

    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mConnectionState = STATE_DISCONNECTED;
    }

    public boolean isConnected() {
        return mConnectionState == STATE_CONNECTED;
    }

    public void setTXNotification(Boolean flag) {
        BluetoothGattCharacteristic tx = getCharacteristic(RX_SERVICE_UUID, TX_CHAR_UUID);
        if (tx == null) {
            Log.w(TAG, "UART: no TX characteristic");
            return;
        }
        // Both steps are needed: setCharacteristicNotification only enables delivery on the phone,
        // while the CCCD write tells the device. The write's completion then triggers sync through
        // onDescriptorWrite.
        mBluetoothGatt.setCharacteristicNotification(tx, flag);
        BluetoothGattDescriptor d = tx.getDescriptor(CCCD);
        // Without a CCCD the device is never told, and no sync follows.
        if (d != null) {
            d.setValue(flag ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(d);
        }
    }

    /**
     * Write one slice of a control frame and wait until it is acknowledged.
     */
    public boolean writeRXCharacteristicSync(byte[] value) {
        return writeSync(RX_CHAR_UUID, value);
    }

    /**
     * Write one binary (firmware) frame and wait until it is acknowledged.
     */
    public boolean writeRXBinCharacteristicSync(byte[] value) {
        return writeSync(RXBIN_CHAR_UUID, value);
    }

    private boolean writeSync(UUID cUid, byte[] value) {
        // The lock allows one outstanding write, to match the single latch and status field.
        synchronized (mWriteLock) {
            BluetoothGattCharacteristic c = getCharacteristic(RX_SERVICE_UUID, cUid);
            if (c == null || !isConnected()) {
                return false;
            }
            // The latch is created and the status preset to failure before the write starts. That
            // way a fast callback cannot be missed, and a timed-out write never reads as success.
            mWriteLatch = new CountDownLatch(1);
            mWriteStatus = BluetoothGatt.GATT_FAILURE;
            c.setValue(value);
            if (!mBluetoothGatt.writeCharacteristic(c)) {
                mWriteLatch = null;
                return false;
            }
            try {
                // Waits at most WRITE_TIME_OUT; a timeout or interrupt returns false, and the
                // finally block clears the latch on every exit once the write was issued.
                if (!mWriteLatch.await(WRITE_TIME_OUT, TimeUnit.MILLISECONDS)) {
                    Log.w(TAG, "UART: write timeout");
                    return false;
                }
            } catch (InterruptedException e) {
                return false;
            } finally {
                mWriteLatch = null;
            }
            return mWriteStatus == BluetoothGatt.GATT_SUCCESS;
        }
    }

    public void readCharacteristic(UUID sUid, UUID cUid) {
        BluetoothGattCharacteristic c = getCharacteristic(sUid, cUid);
        if (c == null || !mBluetoothGatt.readCharacteristic(c)) {
            // Not readable: go on with the next one.
            Log.w(TAG, "UART: cannot read " + cUid);
            mTS.mMHT.onRxChar();
        }
    }

    private BluetoothGattCharacteristic getCharacteristic(UUID sUid, UUID cUid) {
        // A local copy, because close can set the field to null between the check and the use.
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null) {
            return null;
        }
        BluetoothGattService svc = gatt.getService(sUid);
        return svc != null ? svc.getCharacteristic(cUid) : null;
    }

    /**
     * Ask the device for its identity (RIF) and keep it as the model's device info.
     */
    public void sync() {
        // Each callback path broadcasts one result. DEVICE_SYNC_OK goes out only for code 0 with
        // every value readable. DEVICE_SYNC_FAILURE goes out for any other code, for an exception
        // while building DeviceInfo, or from onError.
        mTS.sendRequest(new BaseRequest(BaseRequest.Type.GET_DEV_INFO), new StatusHandler() {
            @Override
            public void onRecv(@NonNull Context context, @NonNull BaseStatus status) {
                try {
                    if (status.getCode() == 0) {
                        mTS.mModel.mDevInfo = new DeviceInfo(
                                status.getValue(BaseStatus.Key.PRODUCT),
                                status.getValue(BaseStatus.Key.VIN),
                                status.getValue(BaseStatus.Key.SERIAL),
                                new VersionInfoParam(status, BaseStatus.Key.MAIN_VI).vi,
                                new VersionInfoParam(status, BaseStatus.Key.BLE_VI).vi);
                        broadcast(new Intent(TrackerModel.DEVICE_SYNC_OK));
                        return;
                    }
                } catch (RuntimeException e) {
                    Log.w(TAG, "UART: bad SIF: " + e.getMessage());
                }
                broadcast(new Intent(TrackerModel.DEVICE_SYNC_FAILURE));
            }

            @Override
            public void onError(@NonNull Context context) {
                broadcast(new Intent(TrackerModel.DEVICE_SYNC_FAILURE));
            }
        }, TrackerService.DEFAULT_REQ_TIME_OUT);
    }

    private void broadcast(Intent intent) {
        // Sent through LocalBroadcastManager, so only receivers registered in this app process see
        // these intents.
        LocalBroadcastManager.getInstance(mService.getApplicationContext()).sendBroadcast(intent);
    }
}
