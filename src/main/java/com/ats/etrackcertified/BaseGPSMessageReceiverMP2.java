/*
 * Pairs two consecutive framed messages into one logical message. Each byte goes to an inner
 * BaseGPSMessageReceiverMP1. When that receiver completes a frame, ProcessMessageMP1 runs a
 * two-step state: a frame tagged ZJ1 is stored, and a ZJ2 frame directly after it completes the
 * pair. BuildMessageFields then merges chosen fields of both into newMessageFields,
 * messageReceived is true for that call only, and the pairing state clears. Any frame that arrives
 * out of turn resets the state and is discarded.
 */
package com.ats.etrackcertified;

import android.database.sqlite.SQLiteDatabase;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

public class BaseGPSMessageReceiverMP2
{
	private static final String LOG_TAG = "BaseGPSMsgRcvMP2";
	/**
	 * Does all byte-level framing and filtering; this class only sees completed, format-checked
	 * frames.
	 */
	private BaseGPSMessageReceiverMP1 gpsMessageReceiverMP1;
	private char charSTX;
	private byte byteSTX;
	private char charETX;
	private byte byteETX;
	private char charRS;
	private byte byteRS;
	private boolean messageFormatValid = false;
	private boolean messageReceived = false;
	private boolean firstMessageReceived = false;
	private String firstMessageAsString = "";
	private boolean secondMessageReceived = false;
	private String secondMessageAsString = "";
	private ArrayList<byte[]> firstMessageFields;
	private ArrayList<byte[]> secondMessageFields;
	private ArrayList<byte[]> newMessageFields;
	/**
	 * Compared case-insensitively with field 0 of each frame, so "zj1" also matches.
	 */
	private String firstMessageTag = "ZJ1";
	private String secondMessageTag = "ZJ2";

	public BaseGPSMessageReceiverMP2()
	{
		// Leaves the delimiters unset both here and in the inner receiver until the setters are
		// called.
		gpsMessageReceiverMP1 = new BaseGPSMessageReceiverMP1();
	}

	public BaseGPSMessageReceiverMP2(char pSTX, char pETX, char pRS)
	{
		gpsMessageReceiverMP1 = new BaseGPSMessageReceiverMP1(pSTX, pETX, pRS);
		setCharSTX(pSTX);
		setCharETX(pETX);
		setCharRS(pRS);
	}

	public void ProcessInputByte(byte pInputByte)
	{
		gpsMessageReceiverMP1.ProcessInputByte(pInputByte);
		if (gpsMessageReceiverMP1.isMessageReceived())
		{
			messageReceived = ProcessMessageMP1();
		} else {
			messageReceived = false;
		}

		if (messageReceived)
		{
			BuildMessageFields();
			// Reset message status
			firstMessageReceived = false;
			// Clearing both flags means the next pair must start again with a fresh ZJ1 frame.
			secondMessageReceived = false;
		}
	}

	private boolean ProcessMessageMP1()
	{
		boolean returnValue = false;
		String messageTag;
		byte[] messageBytes = gpsMessageReceiverMP1.getMessageBytes();
		ArrayList<byte[]> messageFields = gpsMessageReceiverMP1.getMessageFields();
		String textString;
		try
		{
			textString = new String(messageBytes, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// Field 0 is the text after STX and before the first RS; it is decoded with the platform
		// default charset.
		messageTag = new String(messageFields.get(0));
		// A ZJ1 arriving while a ZJ2 is awaited takes the reset branch and is dropped too, so a
		// later ZJ2 is also dropped because no first frame is held.
		if (!firstMessageReceived)
		{
			// Expecting first message
			if (messageTag.equalsIgnoreCase(firstMessageTag)) {
				firstMessageReceived = true;
				// The reference stays valid after later frames because the inner receiver makes a
				// new field list for every frame.
				firstMessageFields = messageFields;
			} else {
				// Reset message control and discard incoming message
				ResetMessageControl();
			}
		} else {
			// Expecting second message
			if (messageTag.equalsIgnoreCase(secondMessageTag)) {
				secondMessageReceived = true;
				secondMessageFields = messageFields;
				returnValue = true;
			} else {
				// Reset message control and discard incoming message
				ResetMessageControl();
			}
		}
		return returnValue;
	}

	private void BuildMessageFields()
	{
		// Needs at least five fields in the first frame and four in the second. Example:
		// ZJ1,a,b,c,d then ZJ2,e,f,g gives [a,b,c,d,e,f,g], with both tags left out.
		newMessageFields = new ArrayList<byte[]>(Arrays.asList(
				firstMessageFields.get(1),
				firstMessageFields.get(2),
				firstMessageFields.get(3),
				firstMessageFields.get(4),
				secondMessageFields.get(1),
				secondMessageFields.get(2),
				secondMessageFields.get(3)
		));
	}

	private void ResetMessageControl()
	{
		firstMessageReceived = false;
		secondMessageReceived = false;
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
		// Each delimiter setter also updates the inner receiver, so both classes frame with the
		// same bytes.
		gpsMessageReceiverMP1.setCharSTX(this.charSTX);
	}

	public char getCharETX()
	{
		return charETX;
	}

	public void setCharETX(char charETX)
	{
		this.charETX = charETX;
		byteETX = (byte)this.charETX;
		gpsMessageReceiverMP1.setCharETX(this.charETX);
	}

	public char getCharRS()
	{
		return charRS;
	}

	public void setCharRS(char charRS)
	{
		this.charRS = charRS;
		byteRS = (byte)this.charRS;
		gpsMessageReceiverMP1.setCharRS(this.charRS);
	}

	public ArrayList<byte[]> getMessageFields()
	{
		return newMessageFields;
	}

	/**
	 * Hook for subclasses to store or forward the merged fields; the base version does nothing.
	 */
	public void ProcessMessageFields(ArrayList<byte[]> pMessageFields, BaseDeviceAdapter pAdapter, SQLiteDatabase pDataBase)
	{
		// To be overridden by subclass
	}
}
