/*
 * Default serial settings for the cable's UART, used as the starting values of adapter and read
 * thread fields.
 */
package com.ats.etrackcertified.startechcable;

public class StarTechCableFT31xUARTConstants {
    
    public static final int STARTECH_CABLE_FT31X_UART_DEFAULT_BAUD_RATE = 9600;
    public static final int STARTECH_CABLE_FT31X_UART_DEFAULT_DATA_BITS = 8;
    public static final int STARTECH_CABLE_FT31X_UART_DEFAULT_STOP_BITS = 1;
    public static final int STARTECH_CABLE_FT31X_UART_DEFAULT_PARITY = 0;
    public static final int STARTECH_CABLE_FT31X_UART_DEFAULT_FLOW_CONTROL = 0;    
    
}
