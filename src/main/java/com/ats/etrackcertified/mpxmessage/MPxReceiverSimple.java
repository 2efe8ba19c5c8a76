/*
 * Polls the calling thread's UART once a second and buffers the decoded text. Each time a full
 * STX...ETX span is present, it cuts the span out and hands it to the thread's formatter, then
 * passes each formatted string, split into fields, to the thread's processor. Text after an
 * unmatched STX stays buffered for the next read, and receive returns the last message cut once
 * the thread is interrupted.
 */
package com.ats.etrackcertified.mpxmessage;

import android.util.Log;

import com.ats.etrackcertified.startechcable.StarTechCableReadThreadMPx;

import java.io.UnsupportedEncodingException;

/**
 * Reads the thread's UART once a second and cuts the text into STX ... ETX messages; each message
 * goes through the thread's formatter, and each formatted message, split on the thread's splitRS,
 * to its processor.
 */
public class MPxReceiverSimple extends BaseMPxMessageReceiver {

   private static final String LOG_TAG = "MPxRcvrSimple";

   private StarTechCableReadThreadMPx callingThread;
   private StringBuilder inputBuffer = new StringBuilder();
   private boolean messageReceived = false;
   private String lastMessage = "";

   public MPxReceiverSimple(StarTechCableReadThreadMPx stcReadThreadMPx) {
      callingThread = stcReadThreadMPx;
   }

   @Override
   public void initialize() {
      inputBuffer.setLength(0);
      messageReceived = false;
   }

   @Override
   public String receive() {
      int[] numberOfBytesRead = new int[1];
      while (!Thread.currentThread().isInterrupted()) {
         try {
            // An interrupt during the sleep ends the loop; an interrupt set between sleeps is
            // caught by the loop test.
            Thread.sleep(1000);
         } catch (InterruptedException e) {
            break;
         }
         byte[] uartReadDataBuf = new byte[4096];
         // A read counts only when ReadData returns 0 and reports at least one byte; anything else
         // waits for the next pass.
         if (callingThread.uartDevice.ReadData(4096, uartReadDataBuf, numberOfBytesRead) == 0 && numberOfBytesRead[0] > 0) {
            try {
               // Carriage returns are removed before buffering, so they can never appear inside a
               // message.
               processInputLine(new String(uartReadDataBuf, 0, numberOfBytesRead[0], "UTF-8").replace("\r", ""));
            } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
            }
         }
      }
      return lastMessage;
   }

   @Override
   public void processInputLine(String inputLine) {
      inputBuffer.append(inputLine);
      String stx = callingThread.getSTX();
      String etx = callingThread.getETX();
      // Example: the buffer "x<STX>ab<ETX><STX>c" yields "ab" and deletes through its ETX,
      // including the leading "x". It keeps "<STX>c" until that message's ETX arrives.
      int start = inputBuffer.indexOf(stx);
      while (start >= 0) {
         int end = inputBuffer.indexOf(etx, start + stx.length());
         if (end < 0) {
            break;
         }
         String message = inputBuffer.substring(start + stx.length(), end);
         inputBuffer.delete(0, end + etx.length());
         messageReceived = true;
         lastMessage = message;
         Log.i(LOG_TAG, "message: " + message);
         for (String formatted : callingThread.getBaseMPxMessageFormatter().formatMessageStrings(message, callingThread)) {
            // String.split treats splitRS as a regular expression and drops trailing empty fields.
            callingThread.getBaseMPxMessageProcessor().processMessageString(formatted.split(callingThread.getSplitRS()), callingThread);
         }
         start = inputBuffer.indexOf(stx);
      }
   }

   @Override
   public boolean isMessageReceived() {
      return messageReceived;
   }
}
