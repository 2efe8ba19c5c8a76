/*
 * Classifies exceptions by searching their message for the entries of specialExceptionsList, and
 * prints the stack trace of those that match. checkAndNotifySpecialException combines the two
 * steps and reports whether a match was found.
 */
package com.ats.etrackcertified;

import java.util.Arrays;
import java.util.List;

public class SpecialExceptionHandling {
	
	public static final List<String> specialExceptionsList = Arrays
			.asList(
					"NullPointerException:");
	public static final String EXCEPTION_NULL_POINTER = "NullPointerException:";

	public static final String EXCEPTION_OBJECT_IS_NULL = "Exception Object is NULL";

	
	public static String checkException(Exception pException) {
		String returnText = "";

		// A null exception yields EXCEPTION_OBJECT_IS_NULL. Otherwise the result is the first list
		// entry found in the message ignoring case, or an empty string:
		// "java.lang.NullPointerException: x" returns "NullPointerException:".
		if (pException != null) {
			String message = pException.getMessage();

			for (String tempSpecialException : specialExceptionsList) {
				if (message != null && (message.toUpperCase().contains(tempSpecialException.toUpperCase()))) {
					returnText = tempSpecialException;
					break;
				}
			}
		} else {
			returnText = EXCEPTION_OBJECT_IS_NULL;
		}

		return returnText;
	}

	/* With Additional string */
	public static void notifySpecialException(Exception pException, String pAdditionalText_Optional) {

		//  Currently just displays the messages on the console.
		if (pException != null) {
			pException.printStackTrace();
		}
	}

	/* Without additional string */
	public static void notifySpecialException(Exception pException) {
		notifySpecialException(pException, "");
	}

	
	public static boolean checkAndNotifySpecialException(Exception pException, String pAdditionalText_Optional) {
		boolean returnValue = false;

		// A null exception also counts as a match here and returns true, but
		// notifySpecialException prints nothing for it.
		if (checkException(pException).length() != 0) {
			notifySpecialException(pException, pAdditionalText_Optional);
			returnValue = true;
		}

		return returnValue;
	}
	
	/* Without additional text */
	public static boolean checkAndNotifySpecialException(Exception pException ) {
		boolean returnValue = false;

		if (checkException(pException).length() != 0) {
			notifySpecialException(pException);
			returnValue = true;
		}

		return returnValue;
	}
}
