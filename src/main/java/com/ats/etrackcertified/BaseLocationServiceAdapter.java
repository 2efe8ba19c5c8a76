/*
 * Keeps the device's latest latitude and longitude as strings for subclasses to read.
 * LocationServiceInitialize must run first: it stores the activity, seeds the values from a stored
 * ATSControl record, falls back to the GPS provider's last known fix, and registers
 * defaultLocationListener for live GPS updates. Writes to the location fields are made under
 * latlongLock, while the getters read them without the lock. Initialization, disconnect,
 * permission handling and the last-known lookup each re-read
 * ETrackCertifiedApplication.useAndroidGPS, and do no location work while it is false.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class BaseLocationServiceAdapter
{
	private String LOG_TAG = "BaseLocSrvcAdptr";
    protected ECMLinkMainActivity ecmlinkMainActivity;
	protected boolean useLocationService = true;
	private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * Minimum time between updates, in milliseconds; with a minimum distance of zero, updates come
     * even without movement.
     */
    private long locationMinTime = 5000;
    private float locationMinDistance = (float)0;
	final protected Object latlongLock = new Object();
    protected String locationLongitude = "";
    protected String locationLatitude = "";
	/**
	 * Becomes true only from a GPS fix, either last known or live; values read from the ATSControl
	 * record leave it unchanged.
	 */
	protected boolean locationLatLongIsValid = false;

	protected void LocationServiceInitialize(ECMLinkMainActivity pECMLinkMainActivity)
	{
		try {
            ecmlinkMainActivity = pECMLinkMainActivity;

            useLocationService = ETrackCertifiedApplication.useAndroidGPS;
            if (useLocationService) {
                // Initialize the location services..
                AdapterUtilities.getETrackECMLinkApplication();
                // Seeding from the database first gives the getters a value before the first live
                // fix arrives.
                SQLiteDatabase myDB = ETrackECMLinkApplicationSurrogate.getDatabase();
                InitializeLatLongFromATSControl(myDB);
                // A manager obtained by an earlier call is reused; the listener is created anew
                // each time.
                if (locationManager == null) {
                    locationManager = (LocationManager) ecmlinkMainActivity.
                            getSystemService(Context.LOCATION_SERVICE);
                }
                locationListener = new defaultLocationListener();
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        locationMinTime,
                        locationMinDistance,
                        locationListener);
            }
        } catch (Exception myE) {
            // Any failure, including a missing location permission when updates are requested, is
            // printed here, and the remaining steps are skipped.
            myE.printStackTrace();
        }
    }

    protected void InitializeLatLongFromATSControl(SQLiteDatabase pDB) {

        // Try to get latest lat/long from ATSControl table
        // and update class variables (synchronized on latlongLock)
        ATSControlRecord myATSControlRecord = null;
        try {
            myATSControlRecord = new ATSControlRecord();
        } catch (Exception myE) {
            myE.printStackTrace();
            // If the record cannot even be built, the last-known-location fallback below is
            // skipped as well.
            return;
        }
        try {
            boolean foundRecord = false;
            foundRecord = myATSControlRecord.ReadRecord(pDB);
            if (foundRecord) {
                synchronized (latlongLock) {
                    locationLatitude = myATSControlRecord.getLatitude();
                    locationLongitude = myATSControlRecord.
                            getLongitude();
                    this.WriteLogCat("Lat/Long from ATSControl = " + locationLatitude + ", " +
                            locationLongitude);
                }
            }
            // If still no lat/long info, try fetching last known location
            if (locationLatitude.length() == 0 && locationLongitude.length() == 0) {
                FetchLastKnownLocation();
            }
        } catch (Exception myE) {
            myE.printStackTrace();
        }
    }

	protected void FetchLastKnownLocation() {

		// If Android GPS is used and no lat/long is known yet, try to get the last known
        // location and update class variables (synchronized on latlongLock)

		useLocationService = ETrackCertifiedApplication.useAndroidGPS;
		if (useLocationService &&
				(locationLatitude.length() == 0 && locationLongitude.length() == 0)) {
        	if (locationManager == null) {
                locationManager = (LocationManager) ecmlinkMainActivity.
						getBaseContext().getSystemService(Context.LOCATION_SERVICE);
			}
			// Returns null when the provider has no cached fix, and then the stored values stay
			// unchanged.
			Location fastLocation = locationManager.getLastKnownLocation(
					LocationManager.GPS_PROVIDER);
            if (fastLocation != null) {
                synchronized (latlongLock) {
                    // Double.toString switches to exponent form for magnitudes below 0.001, for
                    // example 0.0005 becomes "5.0E-4".
                    locationLatitude = Double.toString(fastLocation.getLatitude());
                    locationLongitude = Double.toString(fastLocation.getLongitude());
                    this.WriteLogCat("Lat/Long from LastKnown = " + locationLatitude + ", " +
                            locationLongitude);
                    locationLatLongIsValid = true;
                }
            }
		}
	}

	/**
	 * An inner (non-static) class, so each update writes straight into the enclosing adapter's
	 * fields.
	 */
	protected class defaultLocationListener implements LocationListener
    {
		@Override
		public void onLocationChanged(Location location)
		{
            synchronized (latlongLock) {
                locationLatitude = Double.toString(location.getLatitude());
                locationLongitude = Double.toString(location.getLongitude());
                locationLatLongIsValid = true;
            }
		}

        /**
         * Left empty: status changes and provider enable or disable events keep the last stored
         * coordinates.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {

        }

        @Override
        public void onProviderEnabled(String provider)
        {

        }

        @Override
        public void onProviderDisabled(String provider)
        {

        }
    }

    public void LocationServiceDisconnect()
    {
	    useLocationService = ETrackCertifiedApplication.useAndroidGPS;
	    if (useLocationService)
	    {
            // Taking the lock keeps removal from running in the middle of a coordinate update
            // written under the same lock.
            synchronized (latlongLock) {
                if (locationManager != null) {
                    locationManager.removeUpdates(locationListener);
                } else {
                    // If no manager was ever obtained, one is fetched first so that removeUpdates
                    // still has a target.
                    locationManager = (LocationManager) ecmlinkMainActivity.
                            getBaseContext().getSystemService(Context.LOCATION_SERVICE);
                    locationManager.removeUpdates(locationListener);
                }
            }
		}
	}

	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		useLocationService = ETrackCertifiedApplication.useAndroidGPS;
		if (useLocationService)
		{
			switch (requestCode) {
				// Only request code 1 is handled; other codes fall through and do nothing.
				case 1:
					// If request is cancelled, the result arrays are empty.
					if (grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

						// Permission is granted.
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
								locationMinTime,
								locationMinDistance,
								locationListener);

					}
					return;
			}
		}
	}

	/**
	 * Returns an empty string until some source has supplied a value.
	 */
	public String getLocationLongitude()
	{
		return locationLongitude;
	}

	public String getLocationLatitude()
	{
		return locationLatitude;
	}

	protected void WriteLogCat(String pText)
	{
		// Debug-level log entry under this adapter's tag.
		Log.d(LOG_TAG, pText);
	}

	public ECMLinkMainActivity getECMLinkMainActivity()
	{
		return ecmlinkMainActivity;
	}
}
