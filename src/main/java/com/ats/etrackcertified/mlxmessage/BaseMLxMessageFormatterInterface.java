package com.ats.etrackcertified.mlxmessage;

import com.ats.etrackcertified.startechcable.StarTechCableReadThreadMPx;

/**
 * Formatters turn a raw chunk of received text into separate message strings for a processor.
 */
public interface BaseMLxMessageFormatterInterface {

   // Handles MLx messages and formats them to be processed
   public abstract void setCallingThread(StarTechCableReadThreadMPx stcReadThreadMPx);
   /**
    * Returns the message strings found in currentChunkBuffer; the reading thread is passed so the
    * formatter can act on it.
    */
   public abstract String[] formatMessageStrings(String currentChunkBuffer, StarTechCableReadThreadMPx stcReadThreadMPx);
   
}
