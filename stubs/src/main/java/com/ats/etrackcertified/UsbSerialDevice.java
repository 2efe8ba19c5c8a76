package com.ats.etrackcertified;

/*
 * Stand-in for the UsbSerialDevice of the felHR85 UsbSerial library (not on Maven Central): only
 * the members the PL2303 files call. It does the serial work over Android's UsbDeviceConnection:
 * open() claims the device's first interface and finds its bulk IN and OUT endpoints, the line
 * settings go out as a CDC/PL2303 SET_LINE_CODING control transfer, read() starts a thread that
 * queues a UsbRequest on the bulk IN endpoint and hands each completed transfer to the callback,
 * and write() is a bulk OUT transfer.
 */

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;
import android.util.Log;

import java.nio.ByteBuffer;

public class UsbSerialDevice implements UsbSerialInterface {

    private static final String TAG = "UsbSerialDevice";
    private static final int SET_LINE_CODING_REQUEST_TYPE = 0x21;
    private static final int SET_LINE_CODING = 0x20;
    private static final int USB_TIMEOUT = 5000;

    private final UsbDevice device;
    private final UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    private int baudRate = 9600;
    private int dataBits = DATA_BITS_8;
    private int stopBits = STOP_BITS_1;
    private int parity = PARITY_NONE;
    private volatile boolean opened = false;
    private Thread readThread;

    private UsbSerialDevice(UsbDevice pDevice, UsbDeviceConnection pConnection) {
        device = pDevice;
        connection = pConnection;
    }

    /** Returns null when the device or its connection is missing. */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        if (device == null || connection == null) {
            return null;
        }
        // Any non-null device gets this one class, whatever its vendor and product. felHR85
        // chooses a chip-specific driver by vendor and product ID, and gives null for a device it
        // does not support.
        return new UsbSerialDevice(device, connection);
    }

    @Override
    public boolean open() {
        if (device.getInterfaceCount() == 0) {
            return false;
        }
        usbInterface = device.getInterface(0);
        if (!connection.claimInterface(usbInterface, true)) {
            return false;
        }
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                continue;
            }
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                inEndpoint = endpoint;
            } else {
                outEndpoint = endpoint;
            }
        }
        opened = inEndpoint != null && outEndpoint != null;
        if (opened) {
            setLineCoding();
        }
        return opened;
    }

    @Override
    public void close() {
        opened = false;
        if (readThread != null) {
            readThread.interrupt();
        }
        if (usbInterface != null) {
            connection.releaseInterface(usbInterface);
        }
        connection.close();
    }

    @Override
    public void write(byte[] buffer) {
        if (opened) {
            // Blocks on the bulk transfer for up to USB_TIMEOUT ms. felHR85 instead queues the
            // bytes for its write thread and returns at once.
            connection.bulkTransfer(outEndpoint, buffer, buffer.length, USB_TIMEOUT);
        }
    }

    @Override
    public int read(final UsbReadCallback mCallback) {
        if (!opened) {
            return -1;
        }
        readThread = new Thread(new Runnable() {
            public void run() {
                int size = Math.max(64, inEndpoint.getMaxPacketSize());
                ByteBuffer buffer = ByteBuffer.allocate(size);
                UsbRequest request = new UsbRequest();
                request.initialize(connection, inEndpoint);
                while (opened && !Thread.currentThread().isInterrupted()) {
                    buffer.clear();
                    if (!request.queue(buffer, size) || connection.requestWait() != request) {
                        break;
                    }
                    int count = buffer.position();
                    if (count > 0) {
                        byte[] data = new byte[count];
                        buffer.flip();
                        buffer.get(data);
                        mCallback.onReceivedData(data);
                    }
                }
                request.close();
                Log.i(TAG, "read thread ends");
            }
        }, "UsbSerialDeviceRead");
        readThread.start();
        return 0;
    }

    @Override
    public void setBaudRate(int pBaudRate) {
        baudRate = pBaudRate;
        setLineCoding();
    }

    @Override
    public void setDataBits(int pDataBits) {
        dataBits = pDataBits;
        setLineCoding();
    }

    @Override
    public void setStopBits(int pStopBits) {
        stopBits = pStopBits;
        setLineCoding();
    }

    @Override
    public void setParity(int pParity) {
        parity = pParity;
        setLineCoding();
    }

    @Override
    public void setFlowControl(int flowControl) {
        // Only FLOW_CONTROL_OFF is used; there is no handshake to configure.
    }

    /** No modem-status line is read: the callback is told the line is up. */
    @Override
    public void getCTS(UsbCTSCallback ctsCallback) {
        ctsCallback.onCTSChanged(opened);
    }

    @Override
    public void getDSR(UsbDSRCallback dsrCallback) {
        dsrCallback.onDSRChanged(opened);
    }

    private void setLineCoding() {
        if (!opened) {
            return;
        }
        // dwDTERate (little-endian), bCharFormat (0 = 1, 1 = 1.5, 2 = 2 stop bits), bParityType, bDataBits
        int charFormat = stopBits == STOP_BITS_2 ? 2 : (stopBits == STOP_BITS_15 ? 1 : 0);
        byte[] lineCoding = new byte[] {
                (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                (byte) charFormat, (byte) parity, (byte) dataBits };
        connection.controlTransfer(SET_LINE_CODING_REQUEST_TYPE, SET_LINE_CODING, 0, 0, lineCoding, lineCoding.length, USB_TIMEOUT);
    }
}
