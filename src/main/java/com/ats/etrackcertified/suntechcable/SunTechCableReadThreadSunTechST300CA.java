package com.ats.etrackcertified.suntechcable;

import android.util.Log;

import com.ats.etrackcertified.AdapterGPSMessageDatabaseHandler;
import com.ats.etrackcertified.AdapterUtilities;
import com.ats.etrackcertified.GPSMessageData;
import com.ats.etrackcertified.VehicleStatus;
import com.ats.etrackcertified.directconnect.SQLiteDBS;

/**
 * Reads "KEY: value" lines from an ST300 over the UART cable and keeps the latest value of each
 * field. An RPM line closes a record, which is then saved as one GPSMessageData row.
 */
public class SunTechCableReadThreadSunTechST300CA extends SunTechCableReadThread {

    private static final String LOG_TAG = "SUNReadThreadST300CA";

    public SunTechCableReadThreadSunTechST300CA(SunTechCableAdapter pAdapter) {
        super(pAdapter);
    }

    public SunTechCableReadThreadSunTechST300CA(SunTechCableAdapter pAdapter, int pBaudRate, byte pStopBit, byte pDataBit, byte pParity, byte pFlowControl) {
        super(pAdapter, pBaudRate, pStopBit,pDataBit, pParity, pFlowControl);
    }

    @Override
    public void run() {
        Thread.currentThread().setName("SUNReadThreadST300CA");
        Thread.currentThread().setPriority(MIN_PRIORITY);
        processDeviceReceiverSunTech();

    }

    /**
     * The loop runs until the thread is interrupted, because readDeviceText is never set to false
     * here; the accessory is then released. Every field outlives a single record, so a record that
     * lacks a line reuses the value from an earlier one.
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

        // create and setup the UARTAdapter UART device adapter: SUNTech ST300 Device. Contains data buffer for read operations and parameters.
        uartDevice = new SunTechCableFT31xUARTDeviceA(1, ecmlinkMainActivity, null, mainHandler);

        // resume an already connected UART device
        uartDevice.ResumeAccessory();

        // set the connection configuration of the device.

        uartDevice.SetConfig(this.baudRate, this.dataBit, this.stopBit, this.parity, this.flowControl);

        VehicleStatus vehicleStatus = new VehicleStatus(ecmlinkMainActivity);
        AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, this);


        while (readDeviceText && !isInterrupted()) {
            // code for talking to SUNtech ST300 device starts here

            try {
                // If ReadLine throws, the exception is only printed and lineText is cleared, so
                // the previous line is not parsed again.
                lineText = null;
                lineText = uartDevice.ReadLine();

            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i(LOG_TAG, "lineText = " + lineText);

            if (lineText != null) {
                // Empty and null lines are skipped, so nothing is parsed from them.
                if (!lineText.equalsIgnoreCase("")) {

                    // split the text into words.
                    String[] lineElements = lineText.split(" ");

                    if (lineElements.length > 0) {
                        // The split is on single spaces, so two spaces in a row give an empty
                        // element. Values are taken by fixed position, for example "ESN: 123"
                        // gives "123" at index 1.
                        String lineElementType = lineElements[0];

                        //ESN:
                        if (lineElementType.toUpperCase().startsWith("ESN:")) {
                            //this is ESN
                            if (lineElements.length >= 2) {
                                // The ESN is stored unchanged in all three forms and later becomes
                                // the GPS unit ID.
                                stringESN = lineElements[1];

                                rawESN = stringESN;

                                convertedESN = rawESN;
                            }
                        }
                        //VIN:
                        else if (lineElementType.toUpperCase().startsWith("VIN:")) {
                            //this is VIN
                            if (lineElements.length >= 2) {
                                stringVIN = lineElements[1];

                                rawVIN = stringVIN;

                                convertedVIN = rawVIN;
                            }
                        }
                        //SPEED:
                        else if (lineElementType.toUpperCase().startsWith("SPEED:")) {
                            //this is SPEED
                            if (lineElements.length >= 2) {
                                stringSpeed = lineElements[1];

                                // The previous rawSpeed is passed as the fallback, so a value that
                                // fails to parse does not reset the speed.
                                rawSpeed = AdapterUtilities.ResolveDoubleValue(stringSpeed, rawSpeed);

                                // Convert speed to MPH.
                                convertedSpeed = rawSpeed * 0.621371;
                            }

                        }
                        //ODOMETER:
                        else if (lineElementType.toUpperCase().startsWith("ODOMETER:")) {
                            //this is ODOMETER
                            if (lineElements.length >= 2) {
                                stringOdometer = lineElements[1];

                                // The odometer is taken as kilometres. For example, 100 km times
                                // 0.621371 gives 62.1371 miles.
                                rawOdometer = AdapterUtilities.ResolveDoubleValue(stringOdometer, rawOdometer);

                                // Convert kilometers to miles.
                                convertedOdometer = rawOdometer * 0.621371;
                            }

                        }
                        //ENGINE:  HOURS:
                        else if (lineElementType.toUpperCase().startsWith("ENGINE")) {
                            //this is ENGINE HOURS
                            if (lineElements.length >= 3) {
                                // lineElements[1] = "HOURS:
                                if (lineElements[1].toUpperCase().startsWith("HOURS:")) {
                                    // Engine hours are expected as "ENGINE HOURS: value", so the
                                    // value is at index 2 and the line needs three elements.
                                    stringEngineHours = lineElements[2];

                                    rawEngineHours = AdapterUtilities.ResolveDoubleValue(stringEngineHours, rawEngineHours);

                                    convertedEngineHours = rawEngineHours;
                                }
                            }

                        }
                        //RPM:
                        else if (lineElementType.toUpperCase().startsWith("RPM:")) {
                            //this is  RPM...The last value we need read!
                            foundEOF = true;

                            // The record is saved even when the RPM line has no value. In that
                            // case the previous RPM, or 0.0, is used.
                            if (lineElements.length >= 2) {
                                stringEngineRPM = lineElements[1];

                                rawEngineRPM = AdapterUtilities.ResolveDoubleValue(stringEngineRPM, rawEngineRPM);

                                convertedEngineRPM = rawEngineRPM;
                            }

                        }

                        // The flag is cleared right away so that each RPM line saves exactly one
                        // record.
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
                            // The GPS unit time is set to the creation time taken on the device,
                            // not to a time sent by the unit.
                            gpsMessageData.setMessageGPSUnitTImeUTC(gpsMessageData.getMessageDateTimeCreatedIsoUTC());
                            gpsMessageData.setMessageGPSUnitID(convertedESN);
                            // Latitude and longitude come from the calling adapter's stored
                            // location, not from this serial stream.
                            gpsMessageData.setMessageLatitude(callingAdapter.getLocationLatitude());
                            gpsMessageData.setMessageLongitude(callingAdapter.getLocationLongitude());

                            // VehicleStatus is updated before its status is read, and the same
                            // instance is reused across records. The statuses written next
                            // therefore depend on this record's RPM and speed.
                            vehicleStatus.setEnginePowerStatus_New(gpsMessageData.getMessageEngineRPM());
                            vehicleStatus.setVehicleSpeed_New(gpsMessageData.getMessageVehicleSpeed());

                            gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
                            gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());

                            // Saving happens on this read thread, once per RPM line.
                            adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
                        }  // if (foundEOF == true) {

                    } // if (lineElements.length() > 0)

                } // if (NOT lineText.equalsIgnoreCase(""))

            } // if (lineText != null)

        } // while (readDeviceText) {
        uartDevice.DestroyAccessory(true);

    } // private void processDeviceReceiverSunTech() {

    public SunTechCableAdapter getCallingAdapter() {
        return callingAdapter;
    }

}
