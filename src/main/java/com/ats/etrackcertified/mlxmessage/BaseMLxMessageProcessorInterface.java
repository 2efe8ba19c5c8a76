package com.ats.etrackcertified.mlxmessage;

import com.ats.etrackcertified.startechcable.StarTechCableReadThreadMPx;

/**
 * Implementations take the fields of one message and act on them in the reading thread's context.
 */
public interface BaseMLxMessageProcessorInterface {

   // interface classes implement a method to pass the entire message string with a something to handle processing
   public abstract void processMessageString(String[] messageString, StarTechCableReadThreadMPx stcReadThreadMPx);

   
}
