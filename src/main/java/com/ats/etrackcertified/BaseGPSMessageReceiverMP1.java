/*
 * Assembles delimited messages from a byte stream, one byte per call. A message starts with an STX
 * byte, ends with an ETX byte and separates its fields with an RS byte. ProcessInputByte advances
 * a state machine kept in fields. When the ETX arrives, VerifyMessageFormat checks the frame and
 * SplitMessageFields fills messageFields, so callers poll isMessageReceived after every byte and
 * then read the bytes or fields. The status flags are cleared at the start of each call, so they
 * are true only for the call that consumed the ETX.
 */
package com.ats.etrackcertified;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class BaseGPSMessageReceiverMP1
{
	private static final String LOG_TAG = "BaseGPSMsgRcvrMP1";
	private char charSTX;
	private byte byteSTX;
	private char charETX;
	private byte byteETX;
	private char charRS;
	private byte byteRS;
	/**
	 * When true, 0x00 bytes are dropped and each 0x01 byte is dropped along with the byte after
	 * it, before any framing is done.
	 */
	private boolean filterSpuriousBytes = true;
	/**
	 * Set after a 0x01 so the next byte is swallowed; it persists across calls, so the skipped
	 * byte may arrive in a later call.
	 */
	private boolean filterOn = false;
	private boolean foundSTX = false;
	private boolean foundETX = false;
	private boolean messageFormatValid = false;
	private boolean messageReceived = false;
	private byte inputByte;
	private byte[] messageBytes;
	private ByteArrayOutputStream outputStream;
	private ArrayList<byte[]> messageFields;
	/**
	 * Counts the fields of the frame being built; reset to zero when an STX opens a new frame.
	 */
	private int totalFieldCount = 0;

	public BaseGPSMessageReceiverMP1()
	{
		// Constructor
	}

	public BaseGPSMessageReceiverMP1(char pSTX, char pETX, char pRS)
	{
		setCharSTX(pSTX);
		setCharETX(pETX);
		setCharRS(pRS);
	}

	public void ProcessInputByte(byte pInputByte)
	{
		inputByte = pInputByte;
		messageFormatValid = false;
		messageReceived = false;
		boolean continueProcess;
		// If filtering spurious bytes, skip 0x00 bytes and 0x01 bytes together with the byte that follows
		if (foundSTX)
		{
			if (filterSpuriousBytes)
			{
				if (filterOn)
				{
					continueProcess = false;
					filterOn = false;
				} else {
					// Example: input 0x01 followed by the ETX byte drops both, so that ETX does
					// not end the current frame.
					if (inputByte == (byte)0x01) {
						filterOn = true;
						continueProcess = false;
					} else {
						if (inputByte == (byte)0x00) {
							continueProcess = false;
						} else {
							continueProcess = true;
						}
					}
				}
			} else {
				// Filtering spurious bytes is turned off
				continueProcess = true;
			}
		} else {
			// Not currently receiving a message
			if (filterSpuriousBytes)
			{
				if (filterOn)
				{
					continueProcess = false;
					filterOn = false;
				} else {
					if (inputByte == (byte)0x01) {
						filterOn = true;
						continueProcess = false;
					} else {
						if (inputByte == (byte)0x00) {
							continueProcess = false;
						} else {
							continueProcess = true;
						}
					}
				}
			} else {
				// Filtering spurious bytes is turned off
				continueProcess = true;
			}
		}
		// Look for a message
		if (continueProcess)
		{
			if (foundSTX)
			{
				// Inside a frame every surviving byte is appended, including a second STX, and
				// messageBytes is refreshed each time, so it shows the partial frame until the
				// ETX.
				outputStream.write(inputByte);
				messageBytes = outputStream.toByteArray();
				if (inputByte == byteETX)
				{
					foundSTX = false;
					foundETX = true;
					// Process a completed message
					messageFormatValid = VerifyMessageFormat(messageBytes);
					// A frame counts as received only when its format check passes.
					messageReceived = messageFormatValid;
				}
			} else {
				if (inputByte == byteSTX)
				{
					foundSTX = true;
					foundETX = false;
					// Resetting here keeps totalFieldCount scoped to the new frame.
					totalFieldCount = 0;
					outputStream = new ByteArrayOutputStream();
					outputStream.write(inputByte);
					messageBytes = outputStream.toByteArray();
				} else {
					// Looking for an STX
					outputStream = new ByteArrayOutputStream();
					// Outside a frame the buffer restarts for every non-STX byte, so messageBytes
					// then holds only that single stray byte.
					outputStream.write(inputByte);
					messageBytes = outputStream.toByteArray();
				}
			}
		}
	}

	private boolean VerifyMessageFormat(byte[] pMessageBytes)
	{
		boolean myReturn = false;
		boolean foundSTX;
		boolean foundETX;
		if (messageBytes[0] == byteSTX)
		{
			foundSTX = true;
		} else {
			foundSTX = false;
		}
		// When called from ProcessInputByte, the buffer begins with the STX that opened it and
		// ends with the ETX just written, so both checks pass there.
		if (messageBytes[messageBytes.length - 1] == byteETX)
		{
			foundETX = true;
		} else {
			foundETX = false;
		}
		if (foundSTX && foundETX)
		{
			// SplitMessageFields builds a new list for every frame, so lists that callers got from
			// earlier frames are not changed.
			messageFields = SplitMessageFields(messageBytes, byteRS);
			myReturn = true;
		}
		return myReturn;
	}

	private ArrayList<byte[]> SplitMessageFields(byte[] pBytes, byte pSplitOn)
	{
		byte myByte;
		byte[] myBytes = new byte[0];
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		int myIndex;
		ArrayList<byte[]> myReturn = new ArrayList<byte[]>();

		// Starts at 1 to skip the STX. Example: STX A RS B C ETX adds "A" at the RS and "BC" at
		// the ETX, giving two fields and adding 2 to totalFieldCount.
		for (myIndex = 1; myIndex < pBytes.length; myIndex++) {
			myByte = pBytes[myIndex];
			// Masking with 0xFF compares the bytes as unsigned values.
			if ((myByte & 0xFF) == (byteRS & 0xFF) || (myByte & 0xFF) == (byteETX & 0xFF))
			{
				// Two adjacent RS bytes produce an empty field here, because myBytes is reset to a
				// zero-length array after each split.
				myReturn.add(myBytes);
				outputStream = new ByteArrayOutputStream();
				myBytes = new byte[0];
				totalFieldCount++;
				if ((myByte & 0xFF) == (byteETX & 0xFF))
				{
					break;
				}
			} else {
				outputStream.write(myByte);
				myBytes = outputStream.toByteArray();
			}
		}

		return myReturn;
	}

	public boolean isFilterSpuriousBytes()
	{
		return filterSpuriousBytes;
	}

	public void setFilterSpuriousBytes(boolean filterSpuriousBytes)
	{
		this.filterSpuriousBytes = filterSpuriousBytes;
	}

	public boolean isMessageReceived()
	{
		return messageReceived;
	}

	public void setMessageReceived(boolean messageReceived)
	{
		this.messageReceived = messageReceived;
	}

	public char getCharSTX()
	{
		return charSTX;
	}

	public void setCharSTX(char charSTX)
	{
		this.charSTX = charSTX;
		byteSTX = (byte)this.charSTX;
	}

	public char getCharETX()
	{
		return charETX;
	}

	public void setCharETX(char charETX)
	{
		this.charETX = charETX;
		byteETX = (byte)this.charETX;
	}

	public char getCharRS()
	{
		return charRS;
	}

	public void setCharRS(char charRS)
	{
		this.charRS = charRS;
		byteRS = (byte)this.charRS;
	}

	public byte[] getMessageBytes()
	{
		return messageBytes;
	}

	public boolean isMessageFormatValid()
	{
		return messageFormatValid;
	}

	public int getTotalFieldCount()
	{
		return totalFieldCount;
	}

	public ArrayList<byte[]> getMessageFields()
	{
		return messageFields;
	}

	/**
	 * Hooks for subclasses to act on a frame's fields for a Bluetooth or serial-cable adapter; the
	 * base versions do nothing.
	 */
	public void ProcessMessageFields(ArrayList<byte[]> pMessageFields, BaseBlueToothDeviceMP1Adapter pAdapter)
	{
		// To be overridden by subclass
	}

	public void ProcessMessageFields(ArrayList<byte[]> pMessageFields, BaseSerialCableDeviceMP1Adapter pAdapter)
	{
		// To be overridden by subclass
	}
}
