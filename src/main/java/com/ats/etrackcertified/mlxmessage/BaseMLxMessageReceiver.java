/*
 * Adds nothing; concrete subclasses must implement all four receiver interface methods.
 */
package com.ats.etrackcertified.mlxmessage;

public abstract class BaseMLxMessageReceiver implements BaseMLxMessageReceiverInterface {
   
}
