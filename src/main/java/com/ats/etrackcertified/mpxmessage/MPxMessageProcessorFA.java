/*
 * Turns each split message back into one framed record, with STX before it, RS between fields and
 * ETX after it. The record is pushed byte by byte through a lazily created
 * GPSMessageReceiverValdelinSerialA, whose ProcessMessageFields is called whenever it reports a
 * finished message.
 */
package com.ats.etrackcertified.mpxmessage;

import com.ats.etrackcertified.GPSMessageReceiverValdelinSerialA;
import com.ats.etrackcertified.startechcable.StarTechCableMPxAdapter;
import com.ats.etrackcertified.startechcable.StarTechCableReadThreadMPx;

/**
 * Processes the Valdelin ZJ1 / ZJ2 messages of the cable: each message's fields are framed again
 * for a GPSMessageReceiverValdelinSerialA, which pairs ZJ1 with the following ZJ2 and stores the
 * reading.
 */
public class MPxMessageProcessorFA extends BaseMPxMessageProcessor {

   private StarTechCableReadThreadMPx callingThread;
   private GPSMessageReceiverValdelinSerialA gpsMessageReceiver;

   public MPxMessageProcessorFA(StarTechCableReadThreadMPx stcReadThreadMPx) {
      callingThread = stcReadThreadMPx;
   }

   @Override
   public void processMessageString(String[] messageString, StarTechCableReadThreadMPx stcReadThreadMPx) {
      StarTechCableMPxAdapter adapter = stcReadThreadMPx.getCallingAdapter();
      // Created on the first message from that call's thread, then reused for every later call
      // even if a different thread is passed.
      if (gpsMessageReceiver == null) {
         gpsMessageReceiver = new GPSMessageReceiverValdelinSerialA(stcReadThreadMPx.getECMLinkMainActivity(), adapter.getMainHandler(), adapter.getDataBase());
      }
      // Framing example: fields {"A","B"} become STX A RS B ETX, built from the receiver's own
      // control characters so that its parser accepts the frame.
      StringBuilder frame = new StringBuilder().append(gpsMessageReceiver.getCharSTX());
      for (int i = 0; i < messageString.length; i++) {
         if (i > 0) frame.append(gpsMessageReceiver.getCharRS());
         frame.append(messageString[i]);
      }
      frame.append(gpsMessageReceiver.getCharETX());
      for (byte b : frame.toString().getBytes()) {
         gpsMessageReceiver.ProcessInputByte(b);
         // Checked after every byte so a message completed mid-frame is processed at once;
         // getBytes uses the platform default charset.
         if (gpsMessageReceiver.isMessageReceived()) {
            gpsMessageReceiver.ProcessMessageFields(gpsMessageReceiver.getMessageFields(), adapter, adapter.getDataBase());
         }
      }
   }
}
