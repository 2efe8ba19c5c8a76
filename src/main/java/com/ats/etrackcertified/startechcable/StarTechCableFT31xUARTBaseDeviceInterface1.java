/*
 * A narrower contract offering only ReadLine, declared without a checked exception.
 */
package com.ats.etrackcertified.startechcable;

public interface StarTechCableFT31xUARTBaseDeviceInterface1 {
    
    public String ReadLine();
}
