package com.ats.etrackcertified.mlxmessage;

/**
 * Contract for a receiver: initialize once, then call receive repeatedly and check
 * isMessageReceived.
 */
public interface BaseMLxMessageReceiverInterface {

   // one time call that does any required initialization
   public abstract void initialize();
   
   // main entry point to pick up message each call
   public abstract String receive();
   
   // process each input line received
   public abstract void processInputLine(String inputLine);
   
   // returns true if a message has been received   
   public abstract boolean isMessageReceived();
   
}
