/*
 * Reads text lines from an InputStream without blocking when no complete line is waiting.
 * Characters are pulled into a fixed char buffer and appended to the pending string
 * inputBufferString, with CR LF and LF normalised to CR. readLine then cuts off one CR-terminated
 * line at a time, and text after the last CR stays pending for the next call. readLine returns
 * null whenever no full line is available and the underlying reader is not ready; the timed
 * readLine turns that into polling with a sleep until a deadline.
 */
package com.ats.etrackcertified;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LocalBufferedReader {

	
    private InputStream inputStream = null;
	private BufferedReader bufferedReader = null;
	/**
	 * Scratch array filled by each read; its length is the most characters a single readBuffer
	 * call can take in.
	 */
	private char[] inputBuffer = null;
	private String lineElementDelimiter = "";
	/**
	 * Characters read but not yet returned as a line; this is the state shared by readLine and
	 * readBuffer.
	 */
	private String inputBufferString = "";
	private String[] inputLineStrings = null;
	private String finalLineDelimiter = lineElementDelimiter + "\r";
	
	private static final String LOG_TAG = "LocalBufferedReader"; 	
	private static final int DEFAULT_INPUT_BUFFER_SIZE = 1000;

	
	
	/**
	 * The InputStreamReader decodes bytes with the platform default charset.
	 */
	public LocalBufferedReader(InputStream inputStream) {
		super();
		this.inputStream = inputStream;
		inputBuffer = new char[DEFAULT_INPUT_BUFFER_SIZE];
		bufferedReader = new BufferedReader(new InputStreamReader(this.inputStream));
	}	
	
	/**
	 * A localBufferSize of 0 makes every read return 0 characters, so readLine always returns
	 * null. A negative size throws when the array is created.
	 */
	public LocalBufferedReader(InputStream inputStream, int localBufferSize) {
		super();
		this.inputStream = inputStream;
		inputBuffer = new char[localBufferSize];
		bufferedReader = new BufferedReader(new InputStreamReader(this.inputStream));
	}	

	/**
	 * Loops until a line is cut or nothing more can be read. With no CR pending it reads only when
	 * bufferedReader.ready() is true, so it does not block waiting for input. A read of fewer than
	 * one character ends the call with null; end of stream gives -1.
	 */
	public String readLine() throws Exception {
		
		String returnLine = "";
		
		boolean readFlag = true;
		int returnIndex, countRead = 0;
		
		while (readFlag) {
		
			try {
				
				returnIndex = inputBufferString.indexOf("\r");
				if (returnIndex < 0) {
					if (!bufferedReader.ready()) {
						returnLine = null;
						readFlag = false;
					} else {
						countRead = readBuffer();
						if (countRead < 1) {
							returnLine = null;
							readFlag = false;
						}	
					}	
				} else {
						// Example: pending "AB\rCD" gives index 2, so the line is "AB" (the CR is
						// taken, then removed) and "CD" stays pending.
						returnLine = inputBufferString.substring(0, returnIndex + 1).replace("\r", ""); 
						inputBufferString = inputBufferString.substring(returnIndex + 1);
					readFlag = false;
				}
			
			} catch (Exception e) {
				
				e.printStackTrace();
				Log.e(LOG_TAG, "readLine() throwing: " + e.getMessage());
				// Rethrows after logging, so callers see the original exception and the pending
				// text is kept.
				throw e;
				
			}	
			
		}	
		
		Log.i(LOG_TAG, "readLine,returnLine=" + returnLine);
		
		// trim also strips leading and trailing spaces, tabs and other control characters, so "
		// OK " comes back as "OK".
		if (returnLine != null)
			returnLine = returnLine.trim();
		
		return returnLine;
		
	}	
	
	/**
	 * True if areLinesAvailable reports a line. Otherwise it asks the underlying reader whether
	 * characters can be read without blocking.
	 */
	public boolean ready() throws Exception {
		
		boolean returnValue = true;
		
		returnValue = areLinesAvailable();
		
		if (!returnValue)
			returnValue = bufferedReader.ready();
			
		return returnValue;
		
	}	
	
	/**
	 * At least one read is made. After a null result it sleeps and retries while less than
	 * timeoutMilliSeconds have passed since the start, so the total wait can exceed the timeout by
	 * up to one sleep plus a read. Example: timeout 500 and sleep 100 give about six tries before
	 * null.
	 */
	public String readLine(int timeoutMilliSeconds, int sleepMilliSeconds) throws Exception {

		String returnLine = null;
		
		boolean timerLoop = true;
		
		long startTimeMilliSeconds = System.currentTimeMillis();
		
		while (timerLoop) {
			
			returnLine = this.readLine();
			if (returnLine == null) {
				if ((System.currentTimeMillis() - startTimeMilliSeconds) < timeoutMilliSeconds) {
					Thread.sleep(sleepMilliSeconds);
					continue;
				} else {
					returnLine = null;
					timerLoop = false;
				}	
			} else {
				timerLoop = false;
			}
			
		}	
		
		Log.i(LOG_TAG, "readLine-time,returnLine=" + returnLine);
		
		return returnLine;
		
	}
	
	private String extractLineString(String lineElement) {
		
		String returnString = lineElement;
		
		if (returnString.endsWith(lineElementDelimiter)) {
			returnString = returnString.substring(0, returnString.length() - 1);
		}	
		
		return returnString;
		
	}	
	
	private int readBuffer() throws Exception {
		
		int inputBufferOffset = 0;
		int inputBufferReadCount = 0;
		
		try {
			
			Log.i(LOG_TAG, "readBuffer-countPrevious=" + inputBufferReadCount);
			Log.i(LOG_TAG, "readBuffer-dumpPrevious: " + this.charDump(inputBuffer));
			
			// Always fills from index 0, so characters from an earlier, longer read remain past
			// the new count. Only the first inputBufferReadCount characters are appended.
			inputBufferReadCount = bufferedReader.read(inputBuffer, inputBufferOffset, inputBuffer.length);
			
			Log.i(LOG_TAG, "readBuffer-countNew=" + inputBufferReadCount);
			Log.i(LOG_TAG, "readBuffer-dumpNew: " + this.charDump(inputBuffer));
			
			if (inputBufferReadCount > 0) {
				
				Log.i(LOG_TAG, "readBuffer-count=" + inputBufferReadCount + ",stringBefore=" + this.inputBufferString);
				// Appends only what this read returned; the following line then normalises
				// endings, so "A\r\nB\nC" becomes "A\rB\rC". The whole pending string is rewritten
				// each time, and CRs already present stay CRs.
				inputBufferString += String.valueOf(inputBuffer, 0, inputBufferReadCount);
				Log.i(LOG_TAG, "readBuffer-count=" + inputBufferReadCount + ",stringAfter=" + this.inputBufferString);
				//normalize all line endings to a single "\r" delimiter
				inputBufferString = inputBufferString.replace("\r\n", "\r").replace("\n", "\r").replace("\r", finalLineDelimiter);
	
				Log.i(LOG_TAG, "readBuffer-count=" + inputBufferReadCount + ",string=" + this.inputBufferString);		
				
			}	
			
			
		} catch (Exception e) {
			
			e.printStackTrace();
			Log.e(LOG_TAG, "readBuffer() throwing: " + e.getMessage());
			throw e;
			
		}		
		
		// Returns the raw count: -1 at end of stream, 0 for an empty read, otherwise the number of
		// characters appended.
		return inputBufferReadCount;
		
	}	
	
	private boolean areLinesAvailable() {
		
		boolean returnValue = false;
		
		if (inputLineStrings == null) {
			
			returnValue = false;
			
		} else if (inputLineStrings.length > 1) {
			
			returnValue = true;
			
		} else if (inputLineStrings.length == 1) {
			
			returnValue = isLineStringElementComplete(inputLineStrings[0]);
			
		}	
		
		return returnValue;		
		
	}	
	
	private boolean isLineStringElementComplete(String lineElement) {
		
		return lineElement.substring(inputLineStrings.length).equalsIgnoreCase(lineElementDelimiter);
		
	}
	

	private String byteDump(byte[] byteArray) {
		
		String returnString = "";
		int byteValue;

		try {
		
			for (int i = 0; i < byteArray.length; i++) {
				
				byteValue = byteArray[i];
				returnString += " " + Integer.toString(byteValue);			
				
			}	
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}	
		
		return returnString;
		
	}	

	private String StringDump(String string) {
		
		String returnString = "";
		int byteValue;

		try {
		
			if (string == null) {
				returnString = "stringDump=null";
			} else if (string.length() <= 0) {
				returnString = "stringDump-length = " + string.length();
			} else if (string.length() > 0) {
				
				returnString = "StringDump:";
				byte[] byteArray = string.getBytes();
				
				for (int i = 0; i < byteArray.length; i++) {
					
					byteValue = byteArray[i];
					returnString += " " + Integer.toString(byteValue);			
					
				}
					
			}	
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}	
		
		return returnString;
		
	}	
	
	/**
	 * Renders each char as its decimal code for the log. It covers the whole array, however many
	 * characters the last read filled.
	 */
	private String charDump(char[] charArray) {
		
		String returnString = "";
		int byteValue;

		try {
		
			if (charArray == null) {
				returnString = "charDump=null";
			} else if (charArray.length <= 0) {
				returnString = "charDump-length = " + charArray.length;
			} else if (charArray.length > 0) {
				
				returnString = "charDump:";
				
				for (int i = 0; i < charArray.length; i++) {
					
					byteValue = charArray[i];
					returnString += " " + Integer.toString(byteValue);			
					
				}
					
			}	
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}	
		
		return returnString;
		
	}	

}
