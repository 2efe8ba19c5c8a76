/*
 * Contract for an FT31x UART accessory: configuring the line, sending and reading bytes or whole
 * lines, and opening, checking, resuming, closing and tearing down the accessory.
 */
package com.ats.etrackcertified.GenxCable;

import android.hardware.usb.UsbAccessory;

public interface GenxCableFT31xUARTBaseDeviceInterface {

	public void SetConfig(int baud, byte dataBits, byte stopBits, byte parity, byte flowControl);

	public byte SendData(int numBytes, byte[] rb);

	public String ReadLine() throws Exception;

	public byte ReadData(int numBytes, byte[] rb, int[] bytesReturned);

	public int ResumeAccessory();

    public void OpenAccessory(UsbAccessory accessory);

    public int CheckAccessory();

    public void CloseAccessory();

	public void DestroyAccessory(boolean config);
}
