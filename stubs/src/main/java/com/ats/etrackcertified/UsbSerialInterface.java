package com.ats.etrackcertified;

/*
 * Stand-in for the UsbSerialInterface of the felHR85 UsbSerial library (not on Maven Central):
 * only the constants and callbacks the PL2303 files use.
 */
public interface UsbSerialInterface {

    int DATA_BITS_5 = 5;
    int DATA_BITS_6 = 6;
    int DATA_BITS_7 = 7;
    int DATA_BITS_8 = 8;

    int STOP_BITS_1 = 1;
    int STOP_BITS_15 = 3;
    int STOP_BITS_2 = 2;

    int PARITY_NONE = 0;
    int PARITY_ODD = 1;
    int PARITY_EVEN = 2;

    int FLOW_CONTROL_OFF = 0;

    boolean open();
    void close();
    void write(byte[] buffer);
    int read(UsbReadCallback mCallback);
    void setBaudRate(int baudRate);
    void setDataBits(int dataBits);
    void setStopBits(int stopBits);
    void setParity(int parity);
    void setFlowControl(int flowControl);
    void getCTS(UsbCTSCallback ctsCallback);
    void getDSR(UsbDSRCallback dsrCallback);

    interface UsbReadCallback {
        void onReceivedData(byte[] data);
    }

    interface UsbCTSCallback {
        void onCTSChanged(boolean state);
    }

    interface UsbDSRCallback {
        void onDSRChanged(boolean state);
    }
}
