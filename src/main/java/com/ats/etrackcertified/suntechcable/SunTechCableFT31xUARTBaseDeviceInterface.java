/*
 * Operations a cable device driver offers: setting the serial line, opening, resuming, checking
 * and closing a USB accessory, and reading or writing bytes or whole lines.
 */
package com.ats.etrackcertified.suntechcable;

import android.hardware.usb.UsbAccessory;

public interface SunTechCableFT31xUARTBaseDeviceInterface
{

    void SetConfig(int baud, byte dataBits, byte stopBits, byte parity, byte flowControl);

    // Code to support Accessory
    void OpenAccessory(UsbAccessory accessory);
    void CloseAccessory();
    void DestroyAccessory(boolean bConfiged);

    int ResumeAccessory();
    int CheckAccessory();

    /**
     * The count of bytes actually read comes back through actualNumBytes, apart from the status
     * byte.
     */
    byte ReadData(final int numBytes,  byte[] buffer, int[] actualNumBytes);
    byte SendData(final int numBytes, final byte[] buffer);
    String ReadLine() throws Exception;


}
