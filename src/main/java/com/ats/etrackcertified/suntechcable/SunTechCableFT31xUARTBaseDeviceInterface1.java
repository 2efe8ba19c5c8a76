/*
 * Narrower interface offering only line reading, and it declares no checked exception.
 */
package com.ats.etrackcertified.suntechcable;

public interface SunTechCableFT31xUARTBaseDeviceInterface1
{

    String ReadLine();


}
