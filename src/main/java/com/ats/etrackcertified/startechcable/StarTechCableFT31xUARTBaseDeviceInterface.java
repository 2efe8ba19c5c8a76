/*
 * Operations a UART device for the cable must offer: raw byte sends and reads, line reads, serial
 * parameter setup and USB accessory lifecycle calls. StarTechCableReadThreadMPx calls
 * ResumeAccessory, then SetConfig, then DestroyAccessory.
 */
package com.ats.etrackcertified.startechcable;

import android.hardware.usb.UsbAccessory;

public interface StarTechCableFT31xUARTBaseDeviceInterface {
    
    public byte SendData(int pNumBytes,byte[] pBuffer);
    public byte ReadData(int pNumBytes,byte[] pBuffer,
        int[] pNumBytesReadArray);
    public String ReadLine() throws Exception;
    public void SetConfig(int pBaudRate,
            byte pDataBits,
            byte pStopBits,
            byte pParity, 
            byte pFlowControl);    
    
    public int ResumeAccessory();
    public void OpenAccessory(UsbAccessory pUsbAccessory);
    public void CloseAccessory();
    public void DestroyAccessory(boolean save);
    public int CheckAccessory();
    
    
}
