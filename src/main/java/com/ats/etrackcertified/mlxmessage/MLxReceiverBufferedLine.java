package com.ats.etrackcertified.mlxmessage;

import android.util.Log;

import com.ats.etrackcertified.FutureBufferedReader;
import com.ats.etrackcertified.startechcable.StarTechCableFT31xUARTBaseDeviceInterface;
import com.ats.etrackcertified.startechcable.StarTechCableReadThread;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Reads from the UART on behalf of a StarTechCableReadThread; uartDevice must be set before
 * receive is called, since nothing here assigns it.
 */
public class MLxReceiverBufferedLine extends BaseMLxMessageReceiver {

   private static final String LOG_TAG = "MPxRcvrBufLine";
   
   private boolean foundFrameBegin = false;
   private boolean foundFrameEnd = false;
   private boolean messageFormatValid = false;
   private boolean messageReceived = false;
   
   private byte[] messageBytes;
   private ArrayList<byte[]> messageFields;
   
   private int totalFieldCount = 0;
   
   StarTechCableReadThread callingThread = null;
   
   BufferedReader bufferedReader = null;
   FutureBufferedReader futureBufferedReader = null;
   InputStreamReader inputStreamReader = null;
   StarTechCableFT31xUARTBaseDeviceInterface uartDevice = null;
   
   // constructor
   public MLxReceiverBufferedLine(StarTechCableReadThread stcReadThread) {
      this.callingThread = stcReadThread;
   }
   
   /* (non-Javadoc)
    * @see com.ats.etrackcertified.mlxmessage.BaseMLxMessageReceiverInterface#initialize()
    */
   @Override
   public void initialize() {

   }

   /* (non-Javadoc)
    * @see com.ats.etrackcertified.mlxmessage.BaseMLxMessageReceiverInterface#receive()
    */
   @Override
   public String receive() {

      // Reset to empty each pass, so a failed decode leaves an empty string rather than a previous
      // pass's data.
      String bufferString = "";
      int bytesRead = 0;
      int returnStatus;

      // One-element array so ReadData can report the byte count back through its argument.
      int[] numberOfBytesRead = new int[1];
      byte[] uartReadDataBuf = null;
      boolean readLoop = true;

      // Always set the UART configuration prior to accessing!
      uartDevice.SetConfig(callingThread.getBaudRate(), callingThread.getDataBit(), callingThread.getStopBit(), callingThread.getParity(),
            callingThread.getFlowControl());

      // readLoop is cleared once data has been read, so the return below hands that data back.
      while (readLoop) {
         try {
            // One-second pause between reads; an interrupt is printed, kept on the thread and stops
            // the loop.
            Thread.sleep(1000);
         } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            break;
         }
         // check for data on uart
         uartReadDataBuf = new byte[4096];
         // code 0 means all is ok
         returnStatus = uartDevice.ReadData(4096, uartReadDataBuf, numberOfBytesRead);

         // based on the status code and number of bytes returned, assign total bytes read this pass
         if (returnStatus == 0 && numberOfBytesRead[0] > 0) {
            // A nonzero status counts as zero bytes read, even if numberOfBytesRead reports more.
            bytesRead = numberOfBytesRead[0];
         } else {
            bytesRead = 0;
         }

         bufferString = "";
         if (bytesRead > 0) {
            try {
               bufferString = new String(uartReadDataBuf, 0, bytesRead, "UTF-8");
            } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
            }
            // Carriage returns are dropped so line endings reduce to "\n" alone.
            bufferString = bufferString.replace("\r", "");
            Log.i(LOG_TAG, "bufferString: " + bufferString);
            readLoop = false;
            // getBytes uses the platform default charset, not the UTF-8 used to decode above.
            byte[] asciiBytes = bufferString.getBytes();
            
            for (int idx = 0; idx < asciiBytes.length; idx++)
            {
               
            }
         } else {
            Log.d(LOG_TAG, "No bytes read!");
         }

      }

      return(bufferString);
   }

   /* (non-Javadoc)
    * @see com.ats.etrackcertified.mlxmessage.BaseMLxMessageReceiverInterface#processInputLine(java.lang.String)
    */
   @Override
   public void processInputLine(String inputLine) {
      
   }

   /* (non-Javadoc)
    * @see com.ats.etrackcertified.mlxmessage.BaseMLxMessageReceiverInterface#isMessageReceived()
    */
   @Override
   public boolean isMessageReceived() {
      // Always true, regardless of what receive has read.
      return true;
   }

}
