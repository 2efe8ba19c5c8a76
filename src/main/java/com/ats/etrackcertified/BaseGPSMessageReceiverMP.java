/*
 * Base version whose ProcessMessageFields ignores its arguments and always returns false.
 */
package com.ats.etrackcertified;

import java.util.ArrayList;

public class BaseGPSMessageReceiverMP 
{
	public boolean ProcessMessageFields(ArrayList<byte[]> pMessageFields, GPSMessageData gpsMessageData)
	{
        return false;
	}

}
