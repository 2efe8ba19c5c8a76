/*
 * Stand-in for the Brother mobile print SDK's PrinterInfo (com.brother.ptouch.sdk), which is not
 * served by Maven Central: only the members PrintActivity uses (printer model and port settings)
 * and the error codes a print answers with.
 */
package com.brother.ptouch.sdk;

public class PrinterInfo {

	public enum Model { PJ_662, PJ_762 }

	public enum Port { BLUETOOTH }

	public enum ErrorCode { ERROR_NONE, ERROR_BROTHER_PRINTER_NOT_FOUND }

	public Model printerModel = null;
	public Port port = null;
}
