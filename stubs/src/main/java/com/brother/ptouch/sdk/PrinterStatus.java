/*
 * Stand-in for the Brother mobile print SDK's PrinterStatus (com.brother.ptouch.sdk): the result
 * of one print, carrying its error code.
 */
package com.brother.ptouch.sdk;

public class PrinterStatus {

	public PrinterInfo.ErrorCode errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
}
