// Stand-in for the PT30 tracker (a Bluetooth LE device) in Robolectric tests: it sits behind Robolectric's Bluetooth
// LE shadows (a discoverable UART + device-information GATT service), reads what the app writes and answers with
// notifications the way the device's control-frame protocol does (RIF/SIF, RGD/SGD, RFS/SFS + binary frames/RFE,
// RDS/SDS + RDD chunks acknowledged by SDD, REV telemetry events).
package com.pt.sdk;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class SimulatedPT30 {
    public final String address;
    /** SIF values: P product, v VIN, L serial, M main version "level,label", B BLE version. */
    public final Map<String, String> identity = new LinkedHashMap<>();
    /** Current readings, sent in SGD and REV: N,E,D,T,G,O,V,H,R,l. */
    public final Map<String, String> readings = new LinkedHashMap<>();
    /** Diagnostics log the device dumps on RDS, and the chunk size. */
    public String diagLog = "";
    public int diagChunk = 16;

    /** What the device got: control frame types in order, the last file (name, bytes), acknowledged dump chunks. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    public volatile String fileName;
    public volatile byte[] file;
    public final List<String> ackedChunks = Collections.synchronizedList(new ArrayList<String>());

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic tx;
    private volatile boolean notifying;
    private final StringBuilder rxFrame = new StringBuilder();
    private ByteArrayOutputStream fileBuf;
    private int fileSize;
    private int nextSeq;
    private boolean seqError;
    private List<String> chunks;
    private int chunkPos;

    public SimulatedPT30(String address, String product, String vin, String serial, String mvi, String bvi) {
        this.address = address;
        identity.put("P", product);
        identity.put("v", vin);
        identity.put("L", serial);
        identity.put("M", mvi);
        identity.put("B", bvi);
        identity.put("U", serial);
        readings.put("N", "1");
        readings.put("E", "PER");
        readings.put("D", "150324");
        readings.put("T", "101500");
        readings.put("G", "1,9,45.501,-73.567,55,180");
        readings.put("O", "123456.7");
        readings.put("V", "55");
        readings.put("H", "4321.5");
        readings.put("R", "1450");
        readings.put("l", "1");
    }

    /** Makes the device reachable at its address: a GATT connection to it reaches this device. */
    public void attach() {
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(d).setGattConnectionInterceptor(this::onConnect);
    }

    private void onConnect(BluetoothGatt g) {
        gatt = g;
        final ShadowBluetoothGatt sg = shadowOf(g);
        BluetoothGattService uart = new BluetoothGattService(Uart.RX_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(Uart.RX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic rxBin = new BluetoothGattCharacteristic(Uart.RXBIN_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        tx = new BluetoothGattCharacteristic(Uart.TX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(Uart.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        uart.addCharacteristic(rx);
        uart.addCharacteristic(rxBin);
        uart.addCharacteristic(tx);
        BluetoothGattService dis = new BluetoothGattService(Uart.DIS_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        dis.addCharacteristic(disChar(Uart.MAUNF_NAME_CHAR_UUID, "PT"));
        dis.addCharacteristic(disChar(Uart.MODEL_CHAR_UUID, identity.get("P")));
        dis.addCharacteristic(disChar(Uart.FW_REV_CHAR_UUID, identity.get("M")));
        sg.addDiscoverableService(uart);
        sg.addDiscoverableService(dis);
        sg.allowCharacteristicNotification(tx);
        app = sg.getGattCallback();
        sg.setGattCallback(new Device());
        // The link comes up a moment later, as with a real device.
        new Handler(Looper.getMainLooper()).post(() -> sg.notifyConnection(address));
    }

    private static BluetoothGattCharacteristic disChar(java.util.UUID uuid, String value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value);
        return c;
    }

    /** Bluetooth on, and the SDK's UartService bindable as on a device (Robolectric hands out the binder given here). */
    public static void prepare(Application app) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        UartService s = Robolectric.setupService(UartService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UartService.class), s.onBind(null));
    }

    /** What an app does to reach this device: SDK set up, TrackerService bound and connected; returns once synced. */
    public boolean connectThroughSdk(Application app) throws Exception {
        attach();
        prepare(app);
        Sdk.getInstance().initialize(app);
        Sdk.getInstance().setApiKey("test-key");
        TrackerService ts = TrackerService.getInstance();
        ts.initialize((android.content.Context) app);
        waitUntil(() -> ts.mUartService != null);
        ts.connect(address);
        return waitUntil(() -> ts.getDeviceInfo() != null);
    }

    /** Runs the main looper until cond holds (the SDK's own threads run in real time); false after 10 s. */
    public static boolean waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** The device answers nothing to this request type and drops the link instead. */
    public volatile String dropOn;

    /** The device drops the link. */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(address);
    }

    /** The device reports an event (REV) with its current readings. */
    public void sendEvent(String event) {
        Map<String, String> kv = new LinkedHashMap<>(readings);
        kv.put("E", event);
        send("REV", kv);
        readings.put("N", Integer.toString(Integer.parseInt(readings.get("N")) + 1));
    }

    /** The device's side of the GATT link: sees the app's writes and passes everything on to the app. */
    private class Device extends BluetoothGattCallback {
        /**
         * Only the callbacks overridden here reach the app. Any other callback the shadow raises,
         * such as an MTU change, ends in BluetoothGattCallback's empty default, whereas on a
         * device the app's own callback would run.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            notifying = d.getValue() != null && d.getValue()[0] != 0;
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] v = c.getValue();
            app.onCharacteristicWrite(g, c, status);
            if (Uart.RX_CHAR_UUID.equals(c.getUuid())) {
                // Replies reach the app inside this call, on the thread that wrote, before the
                // write returns. On Android, notifications arrive later on a binder thread, so
                // ordering races the app would meet on a device do not show up here.
                onControlBytes(v);
            } else if (Uart.RXBIN_CHAR_UUID.equals(c.getUuid())) {
                onBinaryFrame(v);
            }
        }
    }

    private void onControlBytes(byte[] v) {
        for (byte b : v) {
            rxFrame.append((char) (b & 0xff));
            if (b == '\r') {
                String[] parts = rxFrame.substring(1, rxFrame.length() - 1).split("&");
                rxFrame.setLength(0);
                Map<String, String> kv = new LinkedHashMap<>();
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    kv.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
                }
                received.add(parts[0]);
                if (parts[0].equals(dropOn)) {
                    dropLink();
                } else {
                    onFrame(parts[0], kv);
                }
            }
        }
    }

    private void onFrame(String type, Map<String, String> kv) {
        switch (type) {
            case "RIF": {
                Map<String, String> r = new LinkedHashMap<>();
                r.put("S", "0");
                r.putAll(identity);
                send("SIF", r);
                break;
            }
            case "RGD": {
                Map<String, String> r = new LinkedHashMap<>();
                r.put("S", "0");
                r.putAll(readings);
                send("SGD", r);
                break;
            }
            case "RFS":
                fileName = kv.get("F");
                fileSize = Integer.parseInt(kv.get("Z"));
                fileBuf = new ByteArrayOutputStream();
                nextSeq = 0;
                seqError = false;
                send("SFS", Collections.singletonMap("S", "0"));
                break;
            case "RDS":
                chunks = new ArrayList<>();
                for (int i = 0; i < diagLog.length(); i += diagChunk) {
                    chunks.add(diagLog.substring(i, Math.min(diagLog.length(), i + diagChunk)));
                }
                chunks.add("");
                chunkPos = 0;
                send("SDS", Collections.singletonMap("S", "0"));
                sendChunk();
                break;
            case "SDD":
                ackedChunks.add(kv.get("N"));
                if (chunkPos < chunks.size()) {
                    sendChunk();
                }
                break;
            default:
                break;
        }
    }

    private void sendChunk() {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("N", Integer.toString(chunkPos + 1));
        r.put("p", enc(chunks.get(chunkPos)));   // the payload is URL-encoded by the device
        chunkPos++;
        send("RDD", r);
    }

    /** Binary frame: header (bit7 EOF, bits5-6 sequence mod 4, bits0-4 length) and data. */
    private void onBinaryFrame(byte[] f) {
        int hdr = f[0] & 0xff;
        boolean eof = (hdr & 0x80) != 0;
        int seq = (hdr >> 5) & 0x03;
        int len = hdr & 0x1f;
        if (seq != nextSeq) {
            seqError = true;
        }
        nextSeq = (seq + 1) % 4;
        fileBuf.write(f, 1, len);
        if (eof) {
            file = fileBuf.toByteArray();
            boolean ok = !seqError && file.length == fileSize;
            send("RFE", Collections.singletonMap("u", ok ? "0" : "1"));
        }
    }

    /** Send one frame as TX notifications of up to 20 bytes. */
    private synchronized void send(String type, Map<String, String> kv) {
        if (!notifying) {
            return;
        }
        StringBuilder sb = new StringBuilder("$").append(type);
        for (Map.Entry<String, String> e : kv.entrySet()) {
            sb.append('&').append(e.getKey()).append('=').append(enc(e.getValue()));
        }
        sb.append('\r');
        byte[] bytes = sb.toString().getBytes(StandardCharsets.US_ASCII);
        // The slices are always 20 bytes, the payload of the default 23-byte ATT MTU, even where a
        // device would use a larger negotiated MTU.
        for (int i = 0; i < bytes.length; i += 20) {
            byte[] slice = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20));
            tx.setValue(slice);
            app.onCharacteristicChanged(gatt, tx, slice);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
