/*
 * Formats a received chunk by returning it alone in a one-element array, with the text untouched.
 */
package com.ats.etrackcertified.mpxmessage;

import com.ats.etrackcertified.startechcable.StarTechCableReadThreadMPx;

/**
 * Passes the received message through unchanged, as a single message string.
 */
public class MPxMessageFormatterSinglePassThru extends BaseMPxMessageFormatter {

   private StarTechCableReadThreadMPx callingThread;

   public MPxMessageFormatterSinglePassThru(StarTechCableReadThreadMPx stcReadThreadMPx) {
      callingThread = stcReadThreadMPx;
   }

   @Override
   public void setCallingThread(StarTechCableReadThreadMPx stcReadThreadMPx) {
      callingThread = stcReadThreadMPx;
   }

   @Override
   public String[] formatMessageStrings(String currentChunkBuffer, StarTechCableReadThreadMPx stcReadThreadMPx) {
      // With one element, the receiver calls its processor once per message; neither the thread
      // argument nor callingThread affects the result.
      return new String[] { currentChunkBuffer };
   }
}
