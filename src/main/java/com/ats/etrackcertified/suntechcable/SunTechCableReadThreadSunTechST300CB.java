package com.ats.etrackcertified.suntechcable;

import android.util.Log;

import com.ats.etrackcertified.AdapterGPSMessageDatabaseHandler;
import com.ats.etrackcertified.AdapterUtilities;
import com.ats.etrackcertified.GPSMessageData;
import com.ats.etrackcertified.VehicleStatus;
import com.ats.etrackcertified.directconnect.SQLiteDBS;

/**
 * This class differs from ST300CA only in its line format. Keys are matched without a trailing
 * colon, and values sit one position further right, for example "VIN : value" or "SPEED : value".
 */
public class SunTechCableReadThreadSunTechST300CB extends SunTechCableReadThread {

    private static final String LOG_TAG = "SUNReadThreadST300CB";



    public SunTechCableReadThreadSunTechST300CB(SunTechCableAdapter pAdapter) {
       super(pAdapter);
    }

    public SunTechCableReadThreadSunTechST300CB(SunTechCableAdapter pAdapter, int pBaudRate, byte pStopBit, byte pDataBit, byte pParity, byte pFlowControl) {
        super(pAdapter, pBaudRate, pStopBit,pDataBit, pParity, pFlowControl);
    }



    @Override
    public void run() {
        Thread.currentThread().setName("SUNReadThreadST300CB");
        Thread.currentThread().setPriority(MIN_PRIORITY);
        processDeviceReceiverSunTech();

    } // public void run() {

    /**
     * The loop runs until the thread is interrupted, then releases the accessory, and fields carry
     * over from earlier records. A field missing from a record keeps its last value, or its
     * initial ""/0.0.
     */
    private void processDeviceReceiverSunTech() {

        boolean readDeviceText = true;
        //this is the main receiver loop, read bytes from serial port(USB).

        String lineText = "";

        String stringESN = "";
        String stringVIN = "";

        String stringSpeed = "";
        String stringOdometer = "";

        String stringEngineHours = "";
        String stringEngineRPM = "";


        String rawESN = "";
        String rawVIN = "";

        Double rawSpeed = 0.0;
        Double rawOdometer = 0.0;

        Double rawEngineHours = 0.0;
        Double rawEngineRPM = 0.0;

        String convertedESN = "";
        String convertedVIN = "";

        Double convertedSpeed = 0.0;
        Double convertedOdometer = 0.0;

        Double convertedEngineHours = 0.0;
        Double convertedEngineRPM = 0.0;

        boolean foundEOF = false;

        // create and setup the UART device for: SUNTech ST300. Contains data buffer for read operations and parameters.
        uartDevice = new SunTechCableFT31xUARTDeviceA(1, ecmlinkMainActivity, null, mainHandler);

        // resume an already connected UART device
        uartDevice.ResumeAccessory();

        // set the connection configuration of the device.

        uartDevice.SetConfig(this.baudRate, this.dataBit, this.stopBit, this.parity, this.flowControl);

        VehicleStatus vehicleStatus = new VehicleStatus(ecmlinkMainActivity);
        AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, this);

        while (readDeviceText && !isInterrupted()) {
            // code for talking to SUNTech ST300 device starts here

            try {
                // On an exception, lineText is cleared so the previous line is not parsed again.
                lineText = uartDevice.ReadLine();

            } catch (Exception e) {
                e.printStackTrace();
                lineText = "";
            }

            Log.i(LOG_TAG, "lineText = " + lineText);

            if (lineText != null) {
                if (!lineText.equalsIgnoreCase("")) {

                    // split the text into words.
                    String[] lineElements = lineText.split(" ");

                    if (lineElements.length > 0) {
                        // Values are taken by fixed position after a single-space split. Extra
                        // spaces move the values out of place, and those lines are then skipped or
                        // misparsed.
                        String lineElementType = lineElements[0];

                        //ESN:
                        if (lineElementType.toUpperCase().startsWith("ESN:")) {
                            //this is ESN
                            if (lineElements.length >= 2) {
                                // ESN still uses the colon form, so its value stays at index 1,
                                // unlike the other keys in this class.
                                stringESN = lineElements[1];

                                rawESN = stringESN;

                                convertedESN = rawESN;
                            }
                        }
                        //VIN:
                        else if (lineElementType.toUpperCase().startsWith("VIN")) {
                            //this is VIN
                            if (lineElements.length >= 3) {
                                // The value is at index 2, so at least three elements are needed,
                                // as in "VIN : value".
                                stringVIN = lineElements[2];

                                rawVIN = stringVIN;

                                convertedVIN = rawVIN;
                            }
                        }
                        //SPEED:
                        else if (lineElementType.toUpperCase().startsWith("SPEED")) {
                            //this is SPEED
                            if (lineElements.length >= 3) {
                                stringSpeed = lineElements[2];

                                // The previous rawSpeed is the fallback for text that fails to
                                // parse.
                                rawSpeed = AdapterUtilities.ResolveDoubleValue(stringSpeed, rawSpeed);

                                // Convert speed to MPH.
                                convertedSpeed = rawSpeed * 0.621371;
                            }

                        }
                        //ODOMETER:
                        else if (lineElementType.toUpperCase().startsWith("ODOMETER")) {
                            //this is ODOMETER
                            if (lineElements.length >= 3) {
                                stringOdometer = lineElements[2];

                                // Kilometres are converted to miles, for example 50 km times
                                // 0.621371 gives 31.06855 miles.
                                rawOdometer = AdapterUtilities.ResolveDoubleValue(stringOdometer, rawOdometer);

                                // Convert kilometers to miles.
                                convertedOdometer = rawOdometer * 0.621371;
                            }

                        }
                        //ENGINE:  HOURS:
                        else if (lineElementType.toUpperCase().startsWith("ENGINE")) {
                            //this is ENGINE HOURS
                            if (lineElements.length >= 4) {
                                // lineElements[1] = "HOURS"
                                if (lineElements[1].toUpperCase().startsWith("HOURS")) {
                                    // Engine hours are expected as "ENGINE HOURS : value", so the
                                    // value is at index 3 and the line needs four elements.
                                    stringEngineHours = lineElements[3];

                                    rawEngineHours = AdapterUtilities.ResolveDoubleValue(stringEngineHours, rawEngineHours);

                                    convertedEngineHours = rawEngineHours;
                                }
                            }

                        }
                        //RPM:
                        else if (lineElementType.toUpperCase().startsWith("RPM")) {
                            //this is  RPM
                            foundEOF = true;

                            // The record is saved even without an RPM value, in which case the
                            // previous RPM is used.
                            if (lineElements.length >= 3) {
                                stringEngineRPM = lineElements[2];

                                rawEngineRPM = AdapterUtilities.ResolveDoubleValue(stringEngineRPM, rawEngineRPM);

                                convertedEngineRPM = rawEngineRPM;
                            }

                        }

                        // The flag is reset so that each RPM line produces one saved record.
                        if (foundEOF == true) {
                            // we can set these to false here and check for it again.
                            foundEOF = false;

                            Log.i(LOG_TAG, "stringESN: '" + stringESN + "', stringVIN: '" + stringVIN + "', stringSpeed: '" + stringSpeed + "', stringOdometer: '" + stringOdometer + "', stringEngineHours: '" + stringEngineHours + "', stringEngineRPM: '" + stringEngineRPM + "'");
                            Log.i(LOG_TAG, "rawESN: '" + rawESN + "', rawVIN: '" + rawVIN + "', rawSpeed: '" + rawSpeed + "', rawOdometer: '" + rawOdometer + "', rawEngineHours: '" + rawEngineHours + "', rawEngineRPM: '" + rawEngineRPM + "'");
                            Log.i(LOG_TAG, "convertedESN: '" + convertedESN + "', convertedVIN: '" + convertedVIN + "', convertedSpeed: '" + convertedSpeed + "', convertedOdometer: '" + convertedOdometer + "', convertedEngineHours: '" + convertedEngineHours + "', convertedEngineRPM: '" + convertedEngineRPM + "'");

                            // Each of the values expected have been received...now we can build the GPSMessageData parcel object and set the values. The parcel will be saved in the database.
                            GPSMessageData gpsMessageData = new GPSMessageData();

                            // set the ECMConnectionID for this message.
                            gpsMessageData.setMessageECMConnectionID(ecmlinkMainActivity.ECMConnectionID);

                            gpsMessageData.setMessageVIN(convertedVIN);
                            gpsMessageData.setMessageEngineHours(convertedEngineHours);
                            gpsMessageData.setMessageEngineRPM(convertedEngineRPM);
                            gpsMessageData.setMessageVehicleSpeed(convertedSpeed);
                            gpsMessageData.setMessageOdometer(convertedOdometer);
                            gpsMessageData.setMessageDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
                            // The unit time is copied from the creation time taken on the device.
                            gpsMessageData.setMessageGPSUnitTImeUTC(gpsMessageData.getMessageDateTimeCreatedIsoUTC());
                            gpsMessageData.setMessageGPSUnitID(convertedESN);
                            // The position comes from the adapter's stored location, not from the
                            // serial data.
                            gpsMessageData.setMessageLatitude(callingAdapter.getLocationLatitude());
                            gpsMessageData.setMessageLongitude(callingAdapter.getLocationLongitude());

                            // VehicleStatus is updated first, so the statuses read below reflect
                            // this record. State carries across records through the shared
                            // instance.
                            vehicleStatus.setEnginePowerStatus_New(gpsMessageData.getMessageEngineRPM());
                            vehicleStatus.setVehicleSpeed_New(gpsMessageData.getMessageVehicleSpeed());

                            gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
                            gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());

                            // Each completed record is written on this read thread.
                            adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
                        }  // if (foundEOF == true) {

                    } // if (lineElements.length() > 0)

                } // if (NOT lineText.equalsIgnoreCase(""))

            } // if (lineText != null)

        } // while (readDeviceText) {
        uartDevice.DestroyAccessory(true);

    }


    public SunTechCableAdapter getCallingAdapter()
    {
        return callingAdapter;
    }

}
