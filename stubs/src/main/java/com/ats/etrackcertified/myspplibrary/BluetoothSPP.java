/*
 * Connects only as a client, with one thread for each connect call; setupService and startService
 * just set flags here, and the isAndroid argument is ignored, whereas the library's setupService
 * creates its Bluetooth service and its startService starts listening for incoming connections,
 * which this stub never does.
 */
package com.ats.etrackcertified.myspplibrary;

/*
 * Stand-in for the BluetoothSPP serial port profile library (not served by any registry).
 * Only the members BluetoothAdapterMOCO calls. It does the serial work over Android's RFCOMM
 * socket: connect(address) opens the socket on a background thread, each received line (CR/LF
 * closed) goes to the OnDataReceivedListener, and send() writes to the socket. Listeners are
 * called on the main thread.
 */

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothSPP {

    private static final String TAG = "BluetoothSPP";
    private static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data, String message);
    }

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);
        void onDeviceDisconnected();
        void onDeviceConnectionFailed();
    }

    private final Context context;
    private final BluetoothAdapter bluetoothAdapter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnDataReceivedListener dataReceivedListener;
    private BluetoothConnectionListener connectionListener;
    private boolean serviceSetUp = false;
    private boolean serviceStarted = false;
    private volatile BluetoothSocket socket;
    private volatile OutputStream outStream;
    private Thread connectThread;

    public BluetoothSPP(Context pContext) {
        context = pContext;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothAvailable() {
        return bluetoothAdapter != null;
    }

    public boolean isBluetoothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public boolean isServiceAvailable() {
        return serviceSetUp;
    }

    public void setupService() {
        serviceSetUp = true;
    }

    public void startService(boolean isAndroid) {
        serviceStarted = true;
    }

    public void setOnDataReceivedListener(OnDataReceivedListener pListener) {
        dataReceivedListener = pListener;
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener pListener) {
        connectionListener = pListener;
    }

    public void connect(final String address) {
        if (bluetoothAdapter == null) {
            return;
        }
        disconnect();
        connectThread = new Thread(new Runnable() {
            public void run() {
                connectAndRead(address);
            }
        }, "BluetoothSPP");
        connectThread.start();
    }

    public void disconnect() {
        BluetoothSocket mySocket = socket;
        socket = null;
        outStream = null;
        if (mySocket != null) {
            try {
                mySocket.close();
            } catch (IOException e) {
                Log.i(TAG, "close: " + e.getMessage());
            }
        }
    }

    public void send(String data, boolean crlf) {
        OutputStream myOut = outStream;
        if (myOut == null) {
            return;
        }
        try {
            myOut.write((crlf ? data + "\r\n" : data).getBytes());
            myOut.flush();
        } catch (IOException e) {
            Log.i(TAG, "send: " + e.getMessage());
        }
    }

    private void connectAndRead(String address) {
        final BluetoothDevice myDevice;
        BluetoothSocket mySocket;
        InputStream myIn;
        try {
            myDevice = bluetoothAdapter.getRemoteDevice(address);
            mySocket = myDevice.createRfcommSocketToServiceRecord(UUID_SPP);
            mySocket.connect();
            myIn = mySocket.getInputStream();
            outStream = mySocket.getOutputStream();
            socket = mySocket;
        } catch (Exception e) {
            Log.i(TAG, "connect failed: " + e.getMessage());
            post(new Runnable() {
                public void run() {
                    if (connectionListener != null) connectionListener.onDeviceConnectionFailed();
                }
            });
            return;
        }
        post(new Runnable() {
            public void run() {
                if (connectionListener != null) connectionListener.onDeviceConnected(myDevice.getName(), myDevice.getAddress());
            }
        });
        StringBuilder myLine = new StringBuilder();
        try {
            int myByte;
            while (socket == mySocket && (myByte = myIn.read()) != -1) {
                if (myByte == '\r' || myByte == '\n') {
                    if (myLine.length() > 0) {
                        final String myMessage = myLine.toString();
                        myLine.setLength(0);
                        post(new Runnable() {
                            public void run() {
                                if (dataReceivedListener != null) dataReceivedListener.onDataReceived(myMessage.getBytes(), myMessage);
                            }
                        });
                    }
                } else {
                    myLine.append((char) myByte);
                }
            }
        } catch (IOException e) {
            Log.i(TAG, "read: " + e.getMessage());
        }
        post(new Runnable() {
            public void run() {
                if (connectionListener != null) connectionListener.onDeviceDisconnected();
            }
        });
    }

    private void post(Runnable pRunnable) {
        mainHandler.post(pRunnable);
    }
}
