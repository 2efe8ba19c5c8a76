/*
 * Copies HOS feed records that are newer than the last stored ID from DirectConnectClientManager
 * into the local DCHOSData table. Each record is stamped with the driver's local date-time,
 * driving day, driver ID and co-driver ID from shared preferences. The stored last ID moves
 * forward after each record, so the next run asks only for later records. The inner AsyncTask
 * calls the GetValidDriverGPSTrip REST endpoint and stores its outcome as a flag in shared
 * preferences.
 */
package com.ats.etrackcertified.directconnectclient;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnectcommon.DirectConnectHosFeedRecord;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;

public class DirectConnectClientReadNextFeedIntentService extends IntentService {

	private static final String LOG_TAG = "DCClientService";

	/**
	 * IntentService uses the given name for its worker thread.
	 */
	public DirectConnectClientReadNextFeedIntentService(String name) {
		super(name);
	}

	/**
	 * Android creates services through a no-argument constructor, so this overload is the one the
	 * platform uses.
	 */
	public DirectConnectClientReadNextFeedIntentService() {
		super("DirectConnectClientReadNextFeedIntentService");
	}

	@Override
	/**
	 * Reads the new hos feed records and stores them in the local database
	 * @param intent
	 */
	protected void onHandleIntent(Intent intent) {
		ETrackCertifiedApplication myApp = (ETrackCertifiedApplication) this.getApplication();
		myApp.getDirectConnectClientManager();
		Log.d("IntentService","onHandleIntent");
		InsertHosRecordsFromGPS();
	}

	

	public void InsertHosRecordsFromGPS()
	{
		Log.d("IntentService","InsertHosRecordsFromGPS");
		SQLiteDatabase database = ETrackCertifiedApplication.getDatabase();
		ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(this);
		ETrackCertifiedApplication myApp = (ETrackCertifiedApplication)getApplication();
		DirectConnectClientManager myDCCM = myApp.getDirectConnectClientManager();

		try
		{
			DirectConnectHosFeedRecord[] hosRecordsArray;
			String  driverTimeZoneName, driverDateTime, drivingDay, driverID, coDriverID;
			int lastID;
			// The stored ID acts as a cursor: only records with IDs after it are requested.
			lastID = eTrackMobileSharedPreferences.getLastHosDataID();
			Log.d("IntentService","lastID " + lastID);
			// Any exception from this read or the loop ends the run in the catch below, with
			// nothing inserted for this batch.
			hosRecordsArray = myDCCM.CPReadAllHosFeedRecordsAfterID(lastID);

			for (int i=0; i < hosRecordsArray.length; i++) {
				ContentValues values = new ContentValues();
				// The time zone and driver IDs are read again for every record, so each row gets
				// the values current when it is written.
				driverTimeZoneName = eTrackMobileSharedPreferences.getDriverTimeZoneName();
				driverDateTime = ETrackCertifiedUtilities.getDateTimeInTimeZoneFromUTC(hosRecordsArray[i].getGPSUnitTImeUTC(), driverTimeZoneName);
				// The local date-time in "yyyy-MM-dd HH:mm:ss" is cut down to "MM/dd/yyyy". The
				// driving day is therefore the driver's local calendar date, not the UTC date. For
				// a zone behind UTC, an early-UTC-morning record falls on the previous driving
				// day.
				drivingDay = ETrackCertifiedUtilities.getDateTimeWithFormats(driverDateTime, "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy");
				driverID = eTrackMobileSharedPreferences.getDriverID();
				coDriverID = eTrackMobileSharedPreferences.getCoDriverID();
				Log.d("IntentService","Record From ECM");

				values.put("ID", hosRecordsArray[i].getID());
				values.put("DateTimeCreatedIsoUTC", hosRecordsArray[i].getDateTimeCreatedIsoUTC());
				values.put("EventCode", hosRecordsArray[i].getEventCode());
				values.put("GPSUnitID", hosRecordsArray[i].getGPSUnitID());
				values.put("GPSUnitTimeUTC", hosRecordsArray[i].getGPSUnitTImeUTC());
				values.put("Latitude", hosRecordsArray[i].getLatitude());
				values.put("Longitude", hosRecordsArray[i].getLongitude());
				values.put("GPSFixStatus", hosRecordsArray[i].getGPSFixStatus());
				values.put("OdometerValid", hosRecordsArray[i].getOdometerValid());
				values.put("Odometer", hosRecordsArray[i].getOdometer());
				values.put("EngineHours", hosRecordsArray[i].getEngineHours());
				values.put("EngineRPM", hosRecordsArray[i].getEngineRPM());
				values.put("VehicleSpeed", hosRecordsArray[i].getVehicleSpeed());
				values.put("GPSHeading", hosRecordsArray[i].getGPSHeading());
				values.put("DistanceTraveledValid", hosRecordsArray[i].getDistanceTraveledValid());
				values.put("DistanceTraveled", hosRecordsArray[i].getDistanceTraveled());
				values.put("City", hosRecordsArray[i].getCity());
				values.put("State", hosRecordsArray[i].getState());
				values.put("Zip", hosRecordsArray[i].getZip());
				values.put("TransactionSource", hosRecordsArray[i].getTransactionSource());
				values.put("DriverDateTime", driverDateTime);
				values.put("DrivingDay", drivingDay);
				values.put("PartnerID", hosRecordsArray[i].getPartnerID());
				values.put("ClientID", hosRecordsArray[i].getClientID());
				values.put("ECMDeviceID", hosRecordsArray[i].getECMDeviceID());
				values.put("VIN", hosRecordsArray[i].getVIN());
				values.put("EnginePowerStatus", hosRecordsArray[i].getEnginePowerStatus());
				values.put("VehicleMotionStatus", hosRecordsArray[i].getVehicleMotionStatus());
				values.put("ECMVehicleMiles", hosRecordsArray[i].getECMVehicleMiles());
				values.put("GPSSourceLogin", hosRecordsArray[i].getGPSSourceLogin());
				values.put("ELDTransNumber", hosRecordsArray[i].getELDTransNumber());
				values.put("ECMTransNumber", hosRecordsArray[i].getECMTransNumber());
				values.put("ELDRegistrationID", hosRecordsArray[i].getELDRegistrationID());
				values.put("DriverID", driverID);
				values.put("CoDriverID", coDriverID);
				// A short or missing VIN is only logged; the record is still stored.
				if(hosRecordsArray[i].getVIN() == null || hosRecordsArray[i].getVIN().length()<17){
					Log.i(LOG_TAG, "InsertHOSRecordsFromGPS-BAD VIN Number:" + hosRecordsArray[i].getVIN());
				}

				// CONFLICT_IGNORE skips a row that breaks a table constraint instead of throwing.
				// The last ID is still advanced past it. Saving the ID after each insert means a
				// failure partway through keeps the progress made, and the next run resumes after
				// the last handled record.
				database.insertWithOnConflict("DCHOSData", null, values, SQLiteDatabase.CONFLICT_IGNORE);
				//Save the ID of the last hos record inserted, so we only have to get everything gt ID on our next request

				eTrackMobileSharedPreferences.setLastHosDataID(hosRecordsArray[i].getID());
			}
			// The last-record timestamp is set only when this run fetched at least one record. An
			// empty batch leaves the previous timestamp in place.
			if (hosRecordsArray.length >0) {
				//Save the current date time, in the driver's time zone, as the time the last hos records were inserted
				eTrackMobileSharedPreferences.setDateLastHosRecord(ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName()));
			}
		
		} catch (Exception e) {
			// The failure is only logged. Rows already inserted, and their saved last ID, stay in
			// place.
			Log.d("Activity","Exception: " + e.toString());
		}
	}


	class getValidDriverGPSTrip extends AsyncTask<String , Void ,ArrayList<String>> {

		/**
		 * Runs on the UI thread with the list returned by doInBackground. It reads entries 0 and
		 * 1, so the list must hold at least two.
		 */
		@Override
		protected void onPostExecute(ArrayList<String> pReturn){
			String returnMsg = pReturn.get(0);
			String secondEntry = pReturn.get(1);
			boolean error = false;
			
			// Only "." or ".D" counts as success. Any other reply, including null, is treated as
			// an error, since ".".equals(null) is false.
			if (".".equals(returnMsg)||".D".equals(returnMsg)){
				error = false;
			} else{
				error = true;
			}
			
			ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(getBaseContext());
		
			
			Log.d("Activity","In getValidDriverGPSTrip: " + returnMsg);
			if (error == false){
				// The flag is 1 after a successful check and 2 after a failed one.
				eTrackMobileSharedPreferences.setCheckGPSUnitID(1);
				Log.d("Activity","In getValidDriverGPSTrip: " + "Success ");
			} else{
				eTrackMobileSharedPreferences.setCheckGPSUnitID(2);
				Log.d("Activity","In getValidDriverGPSTrip: " + "Fail");	
			}
	
		}
		
		/**
		 * Collects the endpoint name, device ID, token, partner ID, client ID, current GPS unit ID
		 * and driver ID from shared preferences. They are added in that fixed order and passed to
		 * RestUtilities.BuildRestURL.
		 */
		@Override
		protected ArrayList<String> doInBackground(String ... params) {
			ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(getBaseContext());
			String partnerID = eTrackMobileSharedPreferences.getPartnerID();
			String URL = "";
			String clientID = eTrackMobileSharedPreferences.getClientID();
			String driverID = eTrackMobileSharedPreferences.getDriverID();
			String gpsUnitID = eTrackMobileSharedPreferences.getCurrentGPSID();
			String deviceID = eTrackMobileSharedPreferences.getDeviceID();
			String token = eTrackMobileSharedPreferences.getToken();
			String endPoint = "GetValidDriverGPSTrip";
			ArrayList<String> parameterArrayList = new ArrayList<String>();

			parameterArrayList.add(endPoint); 
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);	
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(gpsUnitID);
			parameterArrayList.add(driverID);

			URL = RestUtilities.BuildRestURL(parameterArrayList);
			// The URL carries the token, so only the endpoint is logged
			Log.d("Activity","In getValidDriverGPSTrip: " + "Endpoint: " + endPoint);
			parameterArrayList = new ArrayList<String>();
			// The list returned by ExecuteConnectedUrl becomes this task's result and goes
			// directly to onPostExecute.
			parameterArrayList = RestUtilities.ExecuteConnectedUrl(getBaseContext(),URL, endPoint);
			
			return parameterArrayList;
		}

	}
}
