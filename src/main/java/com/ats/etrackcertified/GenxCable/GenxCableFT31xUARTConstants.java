/*
 * Default UART settings for the cable: 9600 baud, 8 data bits, 1 stop bit, parity 0 and flow
 * control 0.
 */
package com.ats.etrackcertified.GenxCable;

public class GenxCableFT31xUARTConstants {

	public static final int STARTECH_CABLE_FT31X_UART_DEFAULT_BAUD_RATE = 9600;
	public static final int STARTECH_CABLE_FT31X_UART_DEFAULT_STOP_BITS = 1;
	public static final int STARTECH_CABLE_FT31X_UART_DEFAULT_DATA_BITS = 8;
	public static final int STARTECH_CABLE_FT31X_UART_DEFAULT_PARITY = 0;
	public static final int STARTECH_CABLE_FT31X_UART_DEFAULT_FLOW_CONTROL = 0;
}
