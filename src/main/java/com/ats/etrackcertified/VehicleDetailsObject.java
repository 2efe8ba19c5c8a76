/*
 * Holds eight string details of one vehicle, such as its label, VIN, fuel type and location codes,
 * each defaulting to an empty string; the eight-argument constructor stores whatever values it
 * receives, null included.
 */
package com.ats.etrackcertified;

public class VehicleDetailsObject
{
    private String vehicleID = "";
    private String vehicleLabel = "";
    private String VIN = "";
    private String fuelType = "";
    private String fuelTypeDescription = "";
    private String countryCode = "";
    private String city = "";
    private String stateCode = "";

    /**
     * Leaves all eight fields as empty strings.
     */
    public VehicleDetailsObject(){}

    public VehicleDetailsObject( String argVehicleID, String argVehicleLabel, String argVIN, String argFuelType, String argFuelTypeDescription, String argCountryCode, String argCity, String argStateCode )
    {
        this.vehicleID = argVehicleID;
        this.vehicleLabel = argVehicleLabel;
        this.VIN = argVIN;
        this.fuelType = argFuelType;
        this.fuelTypeDescription = argFuelTypeDescription;
        this.countryCode = argCountryCode;
        this.city = argCity;
        this.stateCode = argStateCode;
    }
}
