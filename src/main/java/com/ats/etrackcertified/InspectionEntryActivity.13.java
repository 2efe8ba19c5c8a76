package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;

public class InspectionEntryActivity extends BaseActivity {
	String TAG = "InspectionEntryActivity";
	/**
	 * Set when the trip is being ended, which makes the save request send the close-trip flag.
	 */
	private boolean TripIsEnding = false;
	private String statusNumber = "";
	
	private String TripStartDateTime = "";
	private String TripEndDateTime = "";
	private String VehicleID = "";
	private String Driver1ID = "";
	private String Driver2ID = "";
	private String EmptyMiles = "";
	private String LoadedMiles = "";
	private String TotalMiles = "";
	private String ShippingDocuments = "";
	private String TripNotes = "";
	private String Shippers = "";
	private String Commodity = "";
	private String TripType = "";
	private String Active = "";
			
	private String TripNumber = "";
	private String TripInspectionID = "";
	private String InspectionType = "";
	private String InspectionDateTime = "";
	private String InspectionFailed = "";
	
	private String StartODO = "";
	private String EndODO = "";
	private String MilesToday = "";
	private String NextLube = "";
	private String BrakeLines = "";
	private String ElectricLines = "";
	private String DriveLine = "";
	private String CouplingDevices = "";
	private String TiresWheelsRims = "";
	private String Suspension = "";
	private String Body = "";
	private String Glass = "";
	private String FuelSystem = "";
	private String CoolingSystem = "";
	private String Engine = "";
	private String Leaks = "";
	private String Exhaust = "";
	private String FrameAssembly = "";
	
	private String HeadLights = "";
	private String TailLights = "";
	private String SignalLights = "";
	private String ClearanceLights = "";
	private String Reflectors = "";
	private String AirPressure = "";
	private String OilPressure ="";
	private String Ammeter = "";
	private String Horn = "";
	private String Wipers = "";
	private String ParkingBrakes = "";
	private String Clutch = "";
	private String Transmission = "";
	private String RearViewMirror = "";
	private String Steering = "";
	private String ServiceBrakes = "";
	private String Speedometer = "";
	private String Other = "";
	private String OtherNote = "";
	
	private String InspTrailerID = "";
	private String TrailerBrakes = "";
	private String TrailerBrakeConnections = "";
	private String TrailerCouplingDevices = "";
	private String TrailerKingPin = "";
	private String TrailerDoors = "";
	private String TrailerHitch = "";
	private String TrailerLandingGear = "";
	private String TrailerLightsAll = "";
	private String TrailerRoof = "";
	private String TrailerSuspension = "";
	private String TrailerTarpaulin = "";
	private String TrailerTires = "";
	private String TrailerWheelsRims = "";
	private String TrailerOther = "";
	private String TrailerOtherNote = "";
	
	private String ReflectorTriangles = "";
	private String FireExtinguisher = "";
	private String Flags = "";
	private String SpareBulbs = "";
	private String SpareFuses = "";
	private String EmergencyReflectors = "";
	private String TireChains = "";
	private String EmergencyContactInfo = "";
	private String FirstAidKit = "";
	
	private String SeatBelts = "";
	private String Map = "";
	private String Radio = "";
	private String CellPhone = "";
	private String Flares = "";
	
	private String TripInspectionNotes = "";
	private String DriverSignoff = "";
	private String DriverInitials = "";
	private String MechanicID = "";
	private String MechanicSignoff = "";
	private String MechanicInitials = "";
	
	private String OperationTrip = "";
	/**
	 * Inspections default to the "U" operation unless changed before saving.
	 */
	private String OperationInspection = "U";
	
	private boolean certifyAfterSignOff = false;
	
	class SavePre_Interim_PostInspection extends AsyncTask<String, Void, ArrayList<String>> {
		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {
			String returnMsg = pReturn.get(0);
			String s = pReturn.get(1);
			String strCurrentDateTime = pReturn.get(2);
			
			boolean error = false;
			// "." and ".D" are the only success codes. Only ".D" runs the local post-save
			// processing with the timestamp used in the request, and any other value is an error.
			if (".".equals(returnMsg)) {
				// do nothing
			} else if (".D".equals(returnMsg)) {
				processSavePre_Interim_PostInspection(strCurrentDateTime);
			} else {
				error = true;
			}
			if (!error) {
				// After a successful save with certification pending, the trip number is stored
				// and a pre-trip is marked as existing before moving to the messages screen.
				// Otherwise control returns to the main menu.
				if (certifyAfterSignOff) {
					progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog); 
					eTrackMobileSharedPreferences.setTripNumber(TripNumber);
					eTrackMobileSharedPreferences.setPreTripExists(1);
					Intent intent = new Intent(InspectionEntryActivity.this, CertifiedMessagesActivity.class);
					// CLEAR_TOP together with finish() keeps this entry screen from staying on the
					// back stack.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog); 
					
					Intent intent = new Intent(InspectionEntryActivity.this, MainMenuActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			} else {
				// On failure the buttons are re-enabled so the driver can retry. Connection
				// problems show no dialog here; any other error shows one that leads back to the
				// main menu when dismissed.
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog); 
				turnOnButtons();	
				
				if(! isConnectionDifficulty(returnMsg)) {
					AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
					myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL,getString(R.string.GLOBAL_OK), 
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(InspectionEntryActivity.this, MainMenuActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
							});
					// The dialog cannot be cancelled, so the only way out is the OK button and its
					// navigation.
					myDialog.setCancelable(false);
					myDialog.show();
				}
							
			}
		}
		@Override
		protected ArrayList<String> doInBackground(String... params) {
			String endPoint = "SaveInspection";
			ArrayList<String> parameterArrayList = new ArrayList<String> ();

			parameterArrayList.add(endPoint);
			parameterArrayList.add(loginName);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(driverID);
			parameterArrayList.add(token);
			parameterArrayList.add(deviceID);
			// The order of this list is the URL's parameter order for SaveInspection, and the
			// endpoint name must come first. Inserting, removing or reordering an entry shifts
			// every later value into the wrong server field.
			parameterArrayList.add(OperationInspection);

			parameterArrayList.add(TripNumber);
			parameterArrayList.add(TripInspectionID);
			parameterArrayList.add(InspectionType);
			parameterArrayList.add(InspectionDateTime);
			parameterArrayList.add(InspectionFailed);
			parameterArrayList.add(InspTrailerID);
			
			parameterArrayList.add(StartODO);
			parameterArrayList.add(EndODO);
			parameterArrayList.add(MilesToday);
			parameterArrayList.add(NextLube);
			parameterArrayList.add(BrakeLines);
			parameterArrayList.add(ElectricLines);
			parameterArrayList.add(DriveLine);
			parameterArrayList.add(CouplingDevices);
			parameterArrayList.add(TiresWheelsRims);
			parameterArrayList.add(Suspension);
			parameterArrayList.add(Body);
			parameterArrayList.add(Glass);
			parameterArrayList.add(FuelSystem);
			parameterArrayList.add(CoolingSystem);
			parameterArrayList.add(Engine);
			parameterArrayList.add(Leaks);
			parameterArrayList.add(Exhaust);
			parameterArrayList.add(FrameAssembly);
			parameterArrayList.add(HeadLights);
			parameterArrayList.add(TailLights);
			parameterArrayList.add(SignalLights);
			parameterArrayList.add(ClearanceLights);
			parameterArrayList.add(Reflectors);
			parameterArrayList.add(AirPressure);
			parameterArrayList.add(OilPressure);
			parameterArrayList.add(Ammeter);
			parameterArrayList.add(Horn);
			parameterArrayList.add(Wipers);
			parameterArrayList.add(ParkingBrakes);
			parameterArrayList.add(Clutch);
			parameterArrayList.add(Transmission);
			parameterArrayList.add(RearViewMirror);
			parameterArrayList.add(Steering);
			parameterArrayList.add(ServiceBrakes);
			parameterArrayList.add(Speedometer);
			parameterArrayList.add(Other);
			parameterArrayList.add(OtherNote);
			parameterArrayList.add(TrailerBrakes);
			parameterArrayList.add(TrailerBrakeConnections);
			parameterArrayList.add(TrailerCouplingDevices);
			parameterArrayList.add(TrailerKingPin);
			parameterArrayList.add(TrailerDoors);
			parameterArrayList.add(TrailerHitch);
			parameterArrayList.add(TrailerLandingGear);
			parameterArrayList.add(TrailerLightsAll);
			parameterArrayList.add(TrailerRoof);
			parameterArrayList.add(TrailerSuspension);
			parameterArrayList.add(TrailerTarpaulin);
			parameterArrayList.add(TrailerTires);
			parameterArrayList.add(TrailerWheelsRims);
			parameterArrayList.add(TrailerOther);
			parameterArrayList.add(TrailerOtherNote);
			parameterArrayList.add(ReflectorTriangles);
			parameterArrayList.add(FireExtinguisher);
			parameterArrayList.add(Flags);
			parameterArrayList.add(SpareBulbs);
			parameterArrayList.add(SpareFuses);
			parameterArrayList.add(EmergencyReflectors);
			parameterArrayList.add(TireChains);
			parameterArrayList.add(EmergencyContactInfo);
			parameterArrayList.add(FirstAidKit);
			parameterArrayList.add(SeatBelts);
			parameterArrayList.add(Map);
			parameterArrayList.add(Radio);
			parameterArrayList.add(CellPhone);
			parameterArrayList.add(Flares);
			parameterArrayList.add(TripInspectionNotes);
			parameterArrayList.add(DriverSignoff);
			parameterArrayList.add(DriverInitials);
			parameterArrayList.add(MechanicID);
			parameterArrayList.add(MechanicSignoff);
			parameterArrayList.add(MechanicInitials);  			
			parameterArrayList.add(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
			parameterArrayList.add(Integer.toString(eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours()));

			parameterArrayList.add(OperationTrip);
			parameterArrayList.add(TripStartDateTime);
			parameterArrayList.add(TripEndDateTime);
			parameterArrayList.add(VehicleID);
			parameterArrayList.add(Driver1ID);
			parameterArrayList.add(Driver2ID);
			parameterArrayList.add(EmptyMiles);
			parameterArrayList.add(LoadedMiles);
			parameterArrayList.add(TotalMiles);
			parameterArrayList.add(ShippingDocuments);
			parameterArrayList.add(TripNotes);
			parameterArrayList.add(Shippers);
			parameterArrayList.add(Commodity);
			parameterArrayList.add(TripType);
			parameterArrayList.add(Active);
			
			// An open-ended trip end (year 9999) means the status change is stamped with the current time
			String currentDateTime = "";
			// A trip end containing "9999" is treated as open-ended, so the status change is
			// stamped with the driver's current local time. Any real end time is passed through
			// unchanged and reused for both timestamps below.
			if (TripEndDateTime.contains("9999")) {
				currentDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
			} else {
				currentDateTime = TripEndDateTime;
			}
				
			DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
			// Only the first control record is read for speed, power, motion, diagnostic and ECM
			// values. The array must hold at least one element or this task throws.
			DirectConnectATSControlRecord[] myATSRecord = myDCCM.GetATSControlRecord();
			String manualChangeReason = "";
			String statusLocation = "";
			String statusNote = "";
			String stateCode = "";
			String closeTrip = "0";
			String eventTypeCode = "1";
			String speed = String.valueOf(myATSRecord[0].getSpeed());
			String powerStatus = myATSRecord[0].getEnginePowerStatus();
			String driverStatus = myATSRecord[0].getVehicleMotionStatus();
			String eventDifference = "0";
			String diagnosticStatus = myATSRecord[0].getDiagnosticStatus();
			String ecmConnectionID = myATSRecord[0].getECMConnectionID();
			// The trip-close flag is "1" only when this screen was opened to end the trip.
			// Otherwise it stays "0".
			if (TripIsEnding) {
				closeTrip = "1";
			}
			// The same encoded time is sent twice, once before and once after the status number,
			// so both server fields share one instant.
			parameterArrayList.add(RestUtilities.IPIEncode(currentDateTime));
			parameterArrayList.add(statusNumber);
			parameterArrayList.add(RestUtilities.IPIEncode(currentDateTime));
			parameterArrayList.add(manualChangeReason);
			parameterArrayList.add(statusLocation);
			parameterArrayList.add(statusNote);
			parameterArrayList.add(stateCode);
			parameterArrayList.add(closeTrip);
			parameterArrayList.add(eventTypeCode);
			parameterArrayList.add(speed);
			parameterArrayList.add(powerStatus);
			parameterArrayList.add(driverStatus);
			parameterArrayList.add(eventDifference);
			parameterArrayList.add(diagnosticStatus);
			parameterArrayList.add(ecmConnectionID);

			String url = RestUtilities.BuildRestURL(parameterArrayList);
			
			Log.d(TAG, "In SavePreInterimInspection: Endpoint: " + endPoint);
			
			// The duty status change is logged locally before the request is sent, so it is
			// recorded even if the request later fails.
			RestUtilities.SaveLogDutyStatusChange(statusNumber); 	
			
			ArrayList<String> httpReturn = new ArrayList<String>();

			httpReturn = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
			// The timestamp is appended after the HTTP result, so onPostExecute reads it at index
			// 2. Index 0 is the return code and index 1 the response text.
			httpReturn.add(currentDateTime);

			return httpReturn;
		}

	}
	
	/**
	 * This task fetches the stored inspection and, on success, reopens this activity read-only as
	 * a POST inspection. The trip, inspection ID and certify flag are carried over in the intent.
	 */
	class getTripInspection3 extends AsyncTask<String, Void, ArrayList<String>> {

		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {
			String returnMsg = pReturn.get(0);
			String s = pReturn.get(1);
			
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog); 
			
			turnOnButtons();

			boolean error = false;
			// Both "." and ".D" count as success here. Unlike the save path, no extra processing
			// follows either one.
			if (".".equals(returnMsg)) {
				// do nothing
			} else if (".D".equals(returnMsg)) {
				// do nothing
			} else {
				error = true;
			}
			
			if (! error) {
		    	Intent intent = new Intent(InspectionEntryActivity.this, InspectionEntryActivity.class); 
		    	intent.putExtra("Editable", false);	
		    	intent.putExtra("InspectionType", "POST");	
		    	intent.putExtra("TripNumber", TripNumber);
		    	intent.putExtra("TripInspectionID", TripInspectionID);  
		    	intent.putExtra("CertifyAfterSignOff", certifyAfterSignOff);  
			    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    // finish() is called before startActivity so the current instance is torn down
			    // while the read-only copy starts.
			    finish();
				startActivity(intent);
			} else {
				if(! isConnectionDifficulty(returnMsg)) {
					AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
					// The "(A002)" prefix is added before translation, so the message shown
					// carries this code. Connection problems are skipped, as in the save path.
					returnMsg = "(A002): " + returnMsg;
					myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL,getString(R.string.GLOBAL_OK),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {}
							});
					myDialog.setCancelable(false);
					myDialog.show();
				}
			}
		}
		
		
		@Override
		protected ArrayList<String> doInBackground(String... params) {
			String endPoint = "GetTripInspection4"; 
			ArrayList<String> parameterArrayList = new ArrayList<String> ();
			// The endpoint name must come first and the remaining order must match what
			// GetTripInspection4 expects. This order differs from SaveInspection.
			parameterArrayList.add(endPoint);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(TripNumber);
			parameterArrayList.add(TripInspectionID);
			parameterArrayList.add(loginName);
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);
			parameterArrayList.add(driverID);
		
			String url = RestUtilities.BuildRestURL(parameterArrayList);

			Log.d(TAG, "In getTripInspection2: Endpoint: " + endPoint);
			ArrayList<String> httpReturn = new ArrayList<String>();
			httpReturn = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
			
			return httpReturn;
		}

	}
}
