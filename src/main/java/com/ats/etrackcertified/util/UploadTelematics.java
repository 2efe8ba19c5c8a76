/*
 * Runs a background thread that uploads rows from the local Telematics table to a REST endpoint,
 * reports each attempt to a SaveTelematicsLog audit call, and moves handled rows into
 * TelematicsHistory. Every ten seconds run reloads the ATSControl record. When that record holds a
 * non-empty endpoint and a send flag of 1, run qualifies each Telematics row, sends it, audits it,
 * and then either archives it or leaves it for retry. The shared state is the last-upload time in
 * the single ATSControl row: run and processAudit both read it to keep about a minute between
 * uploads, and both rewrite it after sending. After the rows are handled, processAudit sends a
 * record built from the control record if a minute has passed with no upload, and audits that
 * record too.
 */
package com.ats.etrackcertified.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.ats.etrackcertified.ATSControlRecord;
import com.ats.etrackcertified.AdapterUtilities;
import com.ats.etrackcertified.ECMLinkMainActivity;
import com.ats.etrackcertified.ETrackECMLinkApplicationSurrogate;
import com.ats.etrackcertified.directconnect.SQLiteDBS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Extends Thread, so callers start it with start(). The loop flag startingThread is never cleared,
 * so the pass repeats for the thread's lifetime.
 */
public class UploadTelematics extends Thread {

	private static final String TAG = "UploadTelematics";

	/**
	 * Fetched from ETrackECMLinkApplicationSurrogate at the start of run. processAudit uses it
	 * too, so processAudit depends on run having set it first.
	 */
	private SQLiteDatabase myDB;

	/**
	 * Cursor over ATSControl. It is re-queried for every Telematics row and again inside
	 * processAudit, which overwrites this same field.
	 */
	private Cursor atsCursor = null;
	/**
	 * Cursor over every Telematics row for the current pass. It is closed after the rows are
	 * walked, whether the walk finished or stopped early.
	 */
	private Cursor telematicsCursor = null;

	/**
	 * Last upload time read from ATSControl. An empty value lets the first row qualify at once in
	 * run, but blocks processAudit, whose gap then stays at zero.
	 */
	private String LastTelematicsGPSUnitTimeUTC = "";
	/**
	 * Odometer and speed of the row being sent are read as doubles and formatted with
	 * String.valueOf, so a stored 1234 goes out as "1234.0".
	 */
	private String odometer = "";
	private String vehicleSpeed = "";

	private Context mContext = null;
	/**
	 * Sent as exactly "on" or "off". The raw value is mapped by a case-sensitive substring test,
	 * so "on" and "power on" give on, while "ON" gives off.
	 */
	private String EnginePowerStatus="";
	/**
	 * Engine hours passed as the extra value for Save_Telematics2 endpoints. The primary upload
	 * reads them from the row, but the audit calls read them from the control record.
	 */
	private String EngineHours="";

	/**
	 * Pause between Telematics rows, so a backlog of 100 rows adds about five seconds to a pass.
	 */
	private static final long mSleepTimeProcessing = 50; // 50 milliseconds
	/**
	 * Pause at the top of each pass. Combined with the one-minute gap, the next upload comes
	 * somewhere between 60 and about 70 seconds after the previous one.
	 */
	private static final long loopSleepTime = 10000; //ten seconds

	public ECMLinkMainActivity ecmlinkMainActivity;

	/**
	 * Columns read from each Telematics row. The same names feed the upload URL, the audit URL and
	 * the history insert, and getColumnIndex only finds columns listed here.
	 */
	private final static String[] Telematics_PROJECTION = new String[] {
			"ID", "GPSUnitID",
			"PartnerID", "ClientID",
			"DeviceID", "UTCDateTime",
			"VIN", "Latitude",
			"Longitude", "Speed",
			"Odometer", "EnginePowerStatus",
			"EngineHours"
	};

	/**
	 * Only LastTelematicsGPSUnitTimeUTC is read through this projection. The other settings reach
	 * this class through ATSControlRecord.
	 */
	private final static String[] ATS_PROJECTION = new String[] {
			"ECMConnectionID",
			"LastUploadGPSUnitTimeUTC",
			"ECMSendEventsOnly",
			"LastCheckInDateTime",
			"CheckInFrequency",
			"DeviceID", "PartnerID",
			"ClientID", "DriverID",
			"CoDriverID",
			"ECMVehicleIDNumber",
			"LastTelematicsGPSUnitTimeUTC"
	};

	/**
	 * Construct the thread... 
	 */
	public UploadTelematics(Context context, String name) {
		// The name becomes the thread name. The context is kept for the HTTP calls made through
		// UploadUtilities.
		super(name);
		mContext = context;
	}

	/**
	 * Each pass sleeps, reloads the settings and, when uploads are enabled, walks the Telematics
	 * table and then calls processAudit. Any exception is printed and the next pass starts after
	 * the sleep, so a network or database failure only delays the work.
	 */
	public void run() {

		AdapterUtilities.getETrackECMLinkApplication();
		// This one handle is reused for every query, update and transaction made by this thread.
		myDB = ETrackECMLinkApplicationSurrogate.getDatabase();

		String myCallReturn = "";
		ArrayList<String> myJSONReturnList = null;

		ArrayList<String> parameterArrayList = null;
		String mainURL = "";
		Boolean okToReadNextTelematicsRecord = null;
		int telematicsSentCount = 0;
		int telematicsNotSentCount = 0;
		int telematicsDeleteCount = 0;
		// Set to true and not changed, so processAudit runs only in passes where the endpoint is
		// set and sending is on. Setting it to false would run processAudit on every pass instead.
		Boolean doAuditOnlyOnTelematicsSelected=true;
		String dateTimeSent = "";
		Boolean okToDeleteTelematicsRecord = false;
		Boolean primaryRecordQualification = false;
		Boolean auditRecordQualification = false;

		// Wraps ATSControl. ReadRecord at the start of each pass means a change to the endpoint or
		// the send flag takes effect within one pass.
		ATSControlRecord myATSControlRecord = new ATSControlRecord(myDB);

		String telematicsEndPoint = "";

		Boolean startingThread = true;

		while (startingThread) {
			try {
				// Because the sleep comes first, the first upload happens ten seconds after start.
				// An interrupt only cuts the current sleep short.
				sleep(loopSleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			try {
					
					myATSControlRecord.ReadRecord();
					
					telematicsEndPoint = myATSControlRecord
							.getTelematicsEndpoint();

					int sendTelematics = myATSControlRecord.getSendTelematics();
					
					// If the endpoint is empty or the send flag is anything but 1, the whole
					// Telematics walk and its audit are skipped for this pass.
					if (!telematicsEndPoint.equals("")&&sendTelematics == 1) {

						// Selects all rows with no ordering, so rows are handled in whatever order
						// SQLite returns them.
						telematicsCursor = myDB.query(
								"Telematics",
								Telematics_PROJECTION, null, null, null, null,
								null);

						// The counters are reset for each pass and are only written to the log.
						telematicsDeleteCount = 0;
						telematicsNotSentCount = 0;
						telematicsSentCount = 0;

						int cursorCount = telematicsCursor.getCount();
						int recordCount = 0;
						if (cursorCount > 0) {
							Log.i(TAG, "cursorCount: "+cursorCount);
							
							if (telematicsCursor.moveToFirst()) {
								Log.i(TAG, "moveToFirst");
								do {
									Log.i(TAG, "recordCount: "+recordCount);
									
									// Reset for each row. It stays empty unless the server accepts
									// this row, and its value is what TelematicsHistory stores as
									// the sent time.
									dateTimeSent = "";

									// Defaults to continuing. Only a failed send sets it to false,
									// which ends the pass so the same row is retried on the next
									// pass.
									okToReadNextTelematicsRecord = true;

									// Re-read for every row because a successful send earlier in
									// this pass rewrites LastTelematicsGPSUnitTimeUTC, and each
									// row must see the newest value.
									atsCursor = myDB.query(
											"ATSControl",
											ATS_PROJECTION, null, null, null,
											null, null);

									// One timestamp per row serves as the reference for the gap
									// check and, on success, as the new last-upload time and the
									// history sent time.
									String currentDate = SQLiteDBS
											.GetCurrentUTCdatetimeAsString();
									// A row is processed only when ATSControl has a row. Otherwise
									// the row is skipped without being sent or moved.
									if (atsCursor.moveToFirst()) {

										// retrieve the last gps timestamp
										// uploaded...
										LastTelematicsGPSUnitTimeUTC = (atsCursor
												.getString(atsCursor
														.getColumnIndex("LastTelematicsGPSUnitTimeUTC")));

										long secondsDiff = 0;

										if (!LastTelematicsGPSUnitTimeUTC
												.equalsIgnoreCase("")) {
											// The gap is measured from the current time, not from
											// the row's UTCDateTime. Math.abs makes a clock that
											// moved backwards count like one that moved forwards:
											// a last time of 12:00:00 and a current time of
											// 11:58:30 give 90, which qualifies.
											secondsDiff = Math.abs(SQLiteDBS
													.DateDiffFromStrings(
															currentDate,
															LastTelematicsGPSUnitTimeUTC,
															TimeUnit.SECONDS));
										}

										// Latitude and longitude are read as strings so that blank
										// values can be detected after trimming.
										String testLat = telematicsCursor
												.getString(telematicsCursor
														.getColumnIndex("Latitude"));
										String testLong = telematicsCursor
												.getString(telematicsCursor
														.getColumnIndex("Longitude"));

										// These identifiers are read here only for the checks
										// below. The send, the audit and the history insert read
										// the same columns again from the cursor.
										String testGPSUnitID = telematicsCursor
												.getString(telematicsCursor
														.getColumnIndex("GPSUnitID"));
										String testPartnerID = telematicsCursor
												.getString(telematicsCursor
														.getColumnIndex("PartnerID"));
										String testClientID = telematicsCursor
												.getString(telematicsCursor
														.getColumnIndex("ClientID"));
										String testDeviceID = telematicsCursor
												.getString(telematicsCursor
														.getColumnIndex("DeviceID"));
										String testVIN = telematicsCursor
												.getString(telematicsCursor
														.getColumnIndex("VIN"));
										
										// A VIN shorter than 17 characters is only logged. It
										// still counts as present in the identifier check below,
										// which rejects only a blank VIN.
										int testVinLength=testVIN.length();
										if(testVinLength<17)
											{ Log.i(TAG, "run-BAD VIN Number:"+testVIN);
										}

										//Default -- not qualified
										primaryRecordQualification = false;
										auditRecordQualification = false;
										
										// check to see if the record we have
										// is at least more than one minute
										// later then the last one we sent.
										if (LastTelematicsGPSUnitTimeUTC
												.equals("")
												|| (secondsDiff > 60)) {

											// An audit record is sent whether the upload succeeds or not;
											// records without lat/long are only audited.
											if ((testLat.trim().length() > 0)
													&& (testLong.trim().length() > 0)) {
												primaryRecordQualification = true;
												auditRecordQualification = true;
											}
											else{
												primaryRecordQualification = false;
												auditRecordQualification = true;
											}
											
										}

										// Records missing any identifier or the VIN are only audited, not sent.
										if (primaryRecordQualification
												&& (testGPSUnitID.trim()
														.length() == 0
														|| testPartnerID
																.trim()
																.length() == 0
														|| testClientID.trim()
																.length() == 0
														|| testDeviceID.trim()
																.length() == 0 
														||testVIN.trim().length()==0
														))
														{
											primaryRecordQualification = false;
											auditRecordQualification = true;
										}

										
										Log.i(TAG, "primaryQualification: "+primaryRecordQualification);
										Log.i(TAG, "auditQualification: "+auditRecordQualification);
										
										// qualification not met, do not send this record.
										if (!primaryRecordQualification) {
											// Rows that do not qualify, including rows that only
											// failed the one-minute gap, are still archived into
											// TelematicsHistory with an empty sent time and
											// removed from Telematics, so they are never retried.
											okToDeleteTelematicsRecord = true;
											okToReadNextTelematicsRecord = true;
											dateTimeSent = "";
											telematicsNotSentCount += 1;
										} 
										else{											

											Log.i("UPLOAD_TELEMATICS", 
													"currentDate="
													+ currentDate
													+ ", LastTelematicsGPSUnitTimeUTC="
													+ LastTelematicsGPSUnitTimeUTC
													+ ", secondsDiff="
													+ secondsDiff);
											// they meet the qualification, build
											// JSON and send them.
											if (myDB.inTransaction()) {
												// Ending an open transaction without marking it
												// successful rolls it back. The network call and the
												// later beginTransaction then start with no
												// transaction open.
												myDB.endTransaction();
											}

											// Format the values into strings.
											odometer = String
													.valueOf(telematicsCursor
															.getDouble(telematicsCursor
																	.getColumnIndex("Odometer")));
											// Speed and odometer are formatted from doubles, while
											// every other field goes out as its stored string.
											vehicleSpeed = String
													.valueOf(telematicsCursor
															.getDouble(telematicsCursor
																	.getColumnIndex("Speed")));

											// Build parameters.
											parameterArrayList = new ArrayList<String>();
											// The endpoint comes first and the fields follow in a
											// fixed order. That gives eleven values for
											// BuildSpecialRestURL, or thirteen for
											// Save_Telematics2.
											parameterArrayList.add(telematicsEndPoint);
											parameterArrayList
													.add(telematicsCursor.getString(telematicsCursor
															.getColumnIndex("GPSUnitID")));
											parameterArrayList
													.add(telematicsCursor.getString(telematicsCursor
															.getColumnIndex("PartnerID")));
											parameterArrayList
													.add(telematicsCursor.getString(telematicsCursor
															.getColumnIndex("ClientID")));
											parameterArrayList
													.add(telematicsCursor.getString(telematicsCursor
															.getColumnIndex("DeviceID")));
											parameterArrayList
													.add(telematicsCursor.getString(telematicsCursor
															.getColumnIndex("UTCDateTime")));
											parameterArrayList
													.add(telematicsCursor.getString(telematicsCursor
															.getColumnIndex("VIN")));
											parameterArrayList
													.add(telematicsCursor.getString(telematicsCursor
															.getColumnIndex("Latitude")));
											parameterArrayList
													.add(telematicsCursor.getString(telematicsCursor
															.getColumnIndex("Longitude")));
											parameterArrayList.add(vehicleSpeed);
											parameterArrayList.add(odometer);

											//check if we are using the Save_Telemetics2 
											//and record power parameters
											if (telematicsEndPoint.contains("Save_Telematics2")){
												Log.i(TAG, "Using Save_Telematics2 so adding parameters 11 and 12.");
												
												//do the engine power parameters
												EnginePowerStatus = telematicsCursor.getString(telematicsCursor.getColumnIndex("EnginePowerStatus"));
												//if on engine power, then power status will be set to 'on' otherwise, it will be 'off'.
												if (EnginePowerStatus.contains("on")){
													EnginePowerStatus="on";
												}else{
													EnginePowerStatus="off";
												}
												parameterArrayList.add(EnginePowerStatus);
												
												//Engine hours at the current upload event
												EngineHours = telematicsCursor.getString(telematicsCursor.getColumnIndex("EngineHours"));
												// Engine hours go out exactly as stored, read as a
												// string, while the history insert reads them as a
												// double.
												parameterArrayList.add(EngineHours);
											}
											// For debug
											Log.i(TAG, "1Telematics param endPoint..."+ telematicsEndPoint); 
											Log.i(TAG, "1Telematics param EnginePowerStatus..."
													+ EnginePowerStatus);
											
											Log.i(TAG, "1Telematics param EngineHours..."+ EngineHours); 
											
											if(telematicsCursor.getString(telematicsCursor
													.getColumnIndex("VIN")).length()<17)
												{ Log.i(TAG, "run-2-BAD VIN Number:"+telematicsCursor.getString(telematicsCursor
												.getColumnIndex("VIN")));
											}

											
											// mainURL keeps this URL after the send, because the
											// audit call below embeds it as p12.
											mainURL = UploadUtilities
													.BuildSpecialRestURL(parameterArrayList);
											
											// For debug
											Log.i(TAG, "1Telematics param URL..."+ mainURL); 
											
											// A one-slot list is passed in, and after the call the
											// reply is read from its first element.
											myJSONReturnList = new ArrayList<String>(
													Arrays.asList(""));
											myCallReturn = ""; // blank = no
																// error...
											// send it
											okToDeleteTelematicsRecord = false;
											try {
												String myReturn = UploadUtilities.HttpGetJSONString(
														mContext, mainURL, myJSONReturnList);
												// A non-blank return string is treated as a
												// transport failure. The row stays in Telematics and
												// the pass stops, so the row is retried on the next
												// pass.
												if (myReturn.trim().length() != 0) {
													Log.e(TAG, myReturn);
													okToReadNextTelematicsRecord = false;
												} else {

													// A reply that is not valid JSON throws here and
													// lands in the catch below, which also keeps the row
													// for retry.
													JSONObject myCallResult = new JSONObject(
															myJSONReturnList.get(0));

													// The validated message is kept for the audit's p13
													// even when processReturn then rejects the reply.
													myCallReturn = UploadUtilities
															.ValidateReturnMsg(myCallResult);

													// Only an accepted reply lets the row be archived
													// and the pass go on to the next row.
													if (UploadUtilities
															.processReturn(
																	myReturn,
																	myJSONReturnList)) {
														okToDeleteTelematicsRecord = true;
														okToReadNextTelematicsRecord = true;
														dateTimeSent = currentDate;

														// The control-row update commits in its own
														// transaction, before the history move. A later
														// failure in the move therefore still leaves the new
														// last-upload time in place.
														myDB.beginTransaction();

														// Stores the send time and the row's position in the
														// single ATSControl row. The next rows and
														// processAudit measure their one-minute gap from
														// this time.
														String mySQL = "UPDATE "
																+ "ATSControl"
																+ " SET "
																+ "LastTelematicsGPSUnitTimeUTC"
																+ SQLiteDBS
																		.SqlString(
																				" = ",
																				currentDate,
																				", ")
																+ "TelematicsLatitude"
																+ SQLiteDBS
																		.SqlString(
																				" = ",
																				testLat,
																				", ")
																+ "TelematicsLongitude"
																+ SQLiteDBS
																		.SqlString(
																				" = ",
																				testLong,
																				" ")
																+ " WHERE ATS = ";
														mySQL += "'ATS';";

														myDB.execSQL(mySQL);
														myDB.setTransactionSuccessful();
														myDB.endTransaction();
														
														//debug key numbers 
														Log.i("UPLOAD_TELEMATICS", "currentDate="
																+ currentDate );

														telematicsSentCount += 1;
													} else {
														// A rejected reply keeps the row and stops the pass,
														// so the same row is tried again after the next
														// sleep.
														okToDeleteTelematicsRecord = false;
														okToReadNextTelematicsRecord = false;
														dateTimeSent = "";
													}
												}
											} catch (Exception e2) {

												e2.printStackTrace();

												okToDeleteTelematicsRecord = false;
												okToReadNextTelematicsRecord = false;
												dateTimeSent = "";

											}
										}
											
											Log.i(TAG, "auditRecordQualification: "+auditRecordQualification);
											
											// Audit record upload, whether or not the record was sent.
											if (auditRecordQualification) {
												// The audit list repeats the row's fields but starts
												// with the fixed name SaveTelematicsLog instead of
												// the endpoint, and it is built with BuildRestURL
												// rather than BuildSpecialRestURL.
												parameterArrayList = new ArrayList<String>();
												parameterArrayList
														.add("SaveTelematicsLog");
												parameterArrayList
														.add(telematicsCursor.getString(telematicsCursor
																.getColumnIndex("GPSUnitID")));
												parameterArrayList
														.add(telematicsCursor.getString(telematicsCursor
																.getColumnIndex("PartnerID")));
												parameterArrayList
														.add(telematicsCursor.getString(telematicsCursor
																.getColumnIndex("ClientID")));
												parameterArrayList
														.add(telematicsCursor.getString(telematicsCursor
																.getColumnIndex("DeviceID")));
												parameterArrayList
														.add(telematicsCursor.getString(telematicsCursor
																.getColumnIndex("UTCDateTime")));
												parameterArrayList
														.add(telematicsCursor.getString(telematicsCursor
																.getColumnIndex("VIN")));
												parameterArrayList
														.add(telematicsCursor.getString(telematicsCursor
																.getColumnIndex("Latitude")));
												parameterArrayList
														.add(telematicsCursor.getString(telematicsCursor
																.getColumnIndex("Longitude")));
												parameterArrayList
														.add(String.valueOf(telematicsCursor
																.getDouble(telematicsCursor
																		.getColumnIndex("Speed"))));
												parameterArrayList.add(String.valueOf(telematicsCursor
														.getDouble(telematicsCursor
																.getColumnIndex("Odometer"))));
												testVinLength=telematicsCursor.getString(telematicsCursor
														.getColumnIndex("VIN")).length();
												if(testVinLength<17)
													{ Log.i(TAG, "run-3-BAD VIN Number:"+telematicsCursor.getString(telematicsCursor
														.getColumnIndex("VIN")));
												
												}
												if (!primaryRecordQualification) {
													// For a row that was not sent, p13 carries this
													// fixed text in place of a server message.
													myCallReturn = "ATS-Record Not Sent";
												}

												// After the values placed by BuildRestURL, p11 to
												// p13 add the real endpoint, the upload URL passed
												// through IPIUrlParameterEncode, and the result
												// text. Save_Telematics2 endpoints also get p14 and
												// p15.
												String auditURL = UploadUtilities
														.BuildRestURL(parameterArrayList);
												auditURL += RestUtilities.setHTTPParameter(
														"&p" + Integer.toString(11) + "=", telematicsEndPoint);
												auditURL += RestUtilities.setHTTPParameter(
														"&p" + Integer.toString(12) + "=", RestUtilities.IPIUrlParameterEncode(mainURL));
												auditURL += RestUtilities.setHTTPParameter(
														"&p" + Integer.toString(13) + "=", myCallReturn);

												//check if we are using the Save_Telemetics2 
												//and record power parameters
												if (telematicsEndPoint.contains("Save_Telematics2")){
													Log.i(TAG, "Using Save_Telematics2 so adding parameters 11 and 12.");
													
													//do the engine power parameters
													EnginePowerStatus = String.valueOf(myATSControlRecord.getEnginePowerStatus());
												
													//if on engine power, then power status will be set to 'on' otherwise, it will be 'off'.
													if (EnginePowerStatus.contains("on")){
														EnginePowerStatus="on";
													}else{
														EnginePowerStatus="off";
													}
													// Unlike the upload, the audit's power status and
													// engine hours come from the control record rather
													// than this row. They reach the server as p14 and
													// p15 appended to auditURL.
													parameterArrayList.add(EnginePowerStatus);
											
													//Engine hours at the current upload event
													EngineHours =String.valueOf(myATSControlRecord.getEngineHours());
													parameterArrayList.add(EngineHours);
													
													auditURL += RestUtilities.setHTTPParameter(
															"&p" + Integer.toString(14) + "=", EnginePowerStatus);
													auditURL += RestUtilities.setHTTPParameter(
															"&p" + Integer.toString(15) + "=", EngineHours);
												}
												// For debug
												Log.i(TAG, "3Telematics param endPoint..."+ telematicsEndPoint); 
												Log.i(TAG, "3Telematics param EnginePowerStatus..."+ EnginePowerStatus); 
												Log.i(TAG, "3Telematics param EngineHours..."+ EngineHours); 
												Log.i(TAG, "3Telematics param URL..."+ auditURL); 
												
												Log.i(TAG, "AuditLog of Telematics URL is: "+auditURL);
												
												myJSONReturnList = new ArrayList<String>(
														Arrays.asList(""));

												// The audit outcome is only logged and never decides
												// whether the row is archived. This call is not
												// inside a try, so an exception here jumps to the
												// outer catch, skips the history move, and leaves
												// the row for the next pass.
												String myReturn = UploadUtilities.HttpGetJSONString(
														mContext, auditURL, myJSONReturnList);
												if (myReturn.trim().length() != 0) {
													Log.e(TAG,
															"HTTP call for audit of Telematics is NOT successful, HTTP returns: "+myReturn);
												} else {
													if (UploadUtilities.processReturn(myReturn,
															myJSONReturnList)) {
														Log.e(TAG, "AuditLog of Telematics is successful, returns: "+myReturn);
													} else {
														Log.e(TAG,
																"AuditLog of Telematics is  NOT successful, returns: "+myReturn);
													}
												}
											}

										Log.i(TAG, "okToDeleteTelematicsRecord: "+okToDeleteTelematicsRecord);
										
										// Move the record into the history table.
										if (okToDeleteTelematicsRecord) {

											// Telematics History Part.
											SQLiteStatement myStmt = myDB
													.compileStatement("INSERT INTO TelematicsHistory"
															+ " ( ID, GPSUnitID, PartnerID, ClientID, DeviceID, UTCDateTime, VIN, Latitude, Longitude, Speed, Odometer, UTCDateTimeSent, EnginePowerStatus, EngineHours) "
															+ " VALUES("
															+ " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

											// Insert into history and delete from
											// Telematics in one transaction.
											myDB.beginTransaction();

											// Binding happens inside the transaction opened just
											// above, so the insert and the delete below commit
											// together. Indexes follow the INSERT column list: 1
											// ID through 11 Odometer, 12 the sent time, 13 the
											// power status and 14 the engine hours.
											myStmt.bindLong(1, telematicsCursor
													.getInt(telematicsCursor
															.getColumnIndex("ID")));
											myStmt.bindString(
													2,
													telematicsCursor
															.getString(telematicsCursor
																	.getColumnIndex("GPSUnitID")));
											myStmt.bindString(
													3,
													telematicsCursor
															.getString(telematicsCursor
																	.getColumnIndex("PartnerID")));
											myStmt.bindString(
													4,
													telematicsCursor
															.getString(telematicsCursor
																	.getColumnIndex("ClientID")));
											myStmt.bindString(
													5,
													telematicsCursor
															.getString(telematicsCursor
																	.getColumnIndex("DeviceID")));
											myStmt.bindString(
													6,
													telematicsCursor
															.getString(telematicsCursor
																	.getColumnIndex("UTCDateTime")));
											myStmt.bindString(
													7,
													telematicsCursor
															.getString(telematicsCursor
																	.getColumnIndex("VIN")));
											myStmt.bindString(
													8,
													telematicsCursor
															.getString(telematicsCursor
																	.getColumnIndex("Latitude")));
											myStmt.bindString(
													9,
													telematicsCursor
															.getString(telematicsCursor
																	.getColumnIndex("Longitude")));
											myStmt.bindDouble(
													10,
													telematicsCursor
															.getDouble(telematicsCursor
																	.getColumnIndex("Speed")));
											myStmt.bindDouble(
													11,
													telematicsCursor
															.getDouble(telematicsCursor
																	.getColumnIndex("Odometer")));

											// This holds currentDate only for rows the server
											// accepted. Archived unsent rows get an empty string.
											myStmt.bindString(12, dateTimeSent);
											myStmt.bindString(
												13,
												telematicsCursor
														.getString(telematicsCursor.getColumnIndex("EnginePowerStatus")));
											myStmt.bindDouble(
												14,
												telematicsCursor
														.getDouble(telematicsCursor.getColumnIndex("EngineHours")));
											
											testVinLength=telematicsCursor.getString(telematicsCursor
													.getColumnIndex("VIN")).length();
											if(testVinLength<17)
												{ Log.i(TAG, "run-4-BAD VIN Number:"+telematicsCursor.getString(telematicsCursor
													.getColumnIndex("VIN")));
											}
											
											// The insert runs before the delete, and both come
											// before setTransactionSuccessful. If either throws,
											// the success mark is never set, so nothing from this
											// move commits.
											myStmt.execute();

											// Now remove it from the
											// Telematics database.
											String telematicsDataKey = String
													.valueOf(telematicsCursor
															.getLong(telematicsCursor
																	.getColumnIndex("ID"))); // capture
																								// this
																								// records
																								// key.

											myDB.delete(
													"Telematics",
													"ID"
															+ " = "
															+ telematicsDataKey,
													null);
											// Counted only after both the insert and the delete
											// have run.
											telematicsDeleteCount += 1;
											// Transaction successful.
											myDB.setTransactionSuccessful();

											// and we are done.
											myDB.endTransaction();

										}

										// stop reading further records until the next pass
										if (!okToReadNextTelematicsRecord) {
											// Leaves the do-while after a failed send. The
											// remaining rows wait for the next pass, and the
											// cursors are closed after the loop.
											break;
										}

										// Closed for each row because the next row opens a new
										// ATSControl cursor into the same field.
										if ((atsCursor == null)
												|| atsCursor.isClosed()) {
										} else {
											try {
												atsCursor.close();
											} catch (Exception e) {
												e.printStackTrace();
											}

										}

										try {
											// Short pause before the next row, so a long backlog
											// does not run the database and the network back to
											// back.
											Thread.sleep(mSleepTimeProcessing);
										} catch (InterruptedException e) {
											Log.e(TAG, "InterruptedException: " + e.getMessage());
										}
									}

									// Running totals for the pass so far, logged after each row.
									Log.i(TAG, "telematicsDeleteCount: "+telematicsDeleteCount);
									Log.i(TAG, "telematicsNotSentCount: "+telematicsNotSentCount);
									Log.i(TAG, "telematicsSentCount: "+telematicsSentCount);
								} while (telematicsCursor.moveToNext());

								// Closes both cursors whether the walk ended normally or by break.
								// Failures while closing are logged and ignored.
								try {
									if ((telematicsCursor == null)
											|| telematicsCursor.isClosed()) {
									} else {
										telematicsCursor.close();
									}

									if ((atsCursor == null) || atsCursor.isClosed()) {
									} else {
										atsCursor.close();
									}

								} catch (Exception e) {
									Log.e(TAG, "Exception: " + e.getMessage());
									e.printStackTrace();
								}
							}
							
						}

						// Also covers an empty Telematics table, where the block above never ran.
						if (!telematicsCursor.isClosed()) {
							telematicsCursor.close();
						}

						if(doAuditOnlyOnTelematicsSelected){
							
							// Runs after the walk, so it sees any last-upload time written during
							// this pass. It does nothing if that upload was less than a minute
							// ago.
							processAudit(telematicsEndPoint,
							parameterArrayList,myATSControlRecord);
							
						}

				}

				if (!doAuditOnlyOnTelematicsSelected){
					processAudit(telematicsEndPoint,
							parameterArrayList,myATSControlRecord);
					
				}
				
			}

			catch (Exception e) {
				e.printStackTrace();
			}

		}

		AdapterUtilities.getETrackECMLinkApplication();
		ETrackECMLinkApplicationSurrogate.doUploadTelematicsCheck = false;
		
		try {
			if ((telematicsCursor == null) || telematicsCursor.isClosed()) {
			} else {
				telematicsCursor.close();
			}
			if ((atsCursor == null) || atsCursor.isClosed()) {
			} else {
				atsCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	// Uploads a Telematics record and its audit log from the control record.

	private void processAudit(String mTelematicsEndPoint, ArrayList<String> mParameterArrayList,ATSControlRecord myATSControlRecord)
	{
		
		// Result text of the upload, passed as p13 of the audit. It stays empty if the upload
		// throws before a message is set.
		String myCallReturn = "";		
		// Re-reads the last-upload time from the table rather than from myATSControlRecord, so a
		// send made earlier in this pass is seen.
		atsCursor = myDB.query("ATSControl",
				ATS_PROJECTION, null, null, null, null, null);
		
		// Stays 0 when there is no control row or no last time, and 0 fails the test below. So
		// nothing is sent from here until run has uploaded at least once.
		long secondsDiff=0;
		
		String currentDateTimeUTC=SQLiteDBS.GetCurrentUTCdatetimeAsString();
		
		if (atsCursor.moveToFirst()) {

			//Get Last Telematics Upload Time
			LastTelematicsGPSUnitTimeUTC = (atsCursor
					.getString(atsCursor
							.getColumnIndex("LastTelematicsGPSUnitTimeUTC")));
			
			if (!LastTelematicsGPSUnitTimeUTC.equalsIgnoreCase("")) {
				// Unlike run, the test below uses >= 60, so a last time of 12:00:00 and a current
				// time of 12:01:00 give exactly 60 and trigger a send here.
				secondsDiff = Math.abs(SQLiteDBS
						.DateDiffFromStrings(
								currentDateTimeUTC,
								LastTelematicsGPSUnitTimeUTC,
								TimeUnit.SECONDS));
				
						}
		}

		// Closed before any network call. The field then holds a closed cursor, which the isClosed
		// checks in run tolerate.
		atsCursor.close();

		//upload both failed/success records
		if (	secondsDiff >= 60)
		{
						// One timestamp stamps both the upload built here and its audit record.
						String auditDateTimeUTC=SQLiteDBS.GetCurrentUTCdatetimeAsString();
						
							//Generate parameter list for Telematics record
							ArrayList<String> parameterArrayList1 = new ArrayList<String>();
							// The record is built only from values held by ATSControlRecord and
							// the current time, not from a Telematics row, so it repeats whatever
							// position and readings that record holds.
							parameterArrayList1.add(mTelematicsEndPoint);
							parameterArrayList1.add(String.valueOf(myATSControlRecord
									.getGPSUnitID()));
							parameterArrayList1.add(String.valueOf(myATSControlRecord
									.getPartnerID()));
							parameterArrayList1.add(String.valueOf(myATSControlRecord
									.getClientID()));
							parameterArrayList1.add(String.valueOf(myATSControlRecord
									.getDeviceID()));
							parameterArrayList1
									.add(String.valueOf(auditDateTimeUTC));
							parameterArrayList1.add(String.valueOf(myATSControlRecord
									.getVIN()));
							parameterArrayList1.add(String.valueOf(myATSControlRecord
									.getTelematicsLatitude()));
							parameterArrayList1.add(String.valueOf(myATSControlRecord
									.getTelematicsLongitude()));
							parameterArrayList1.add(String.valueOf(myATSControlRecord
									.getSpeed()));
							parameterArrayList1.add(String.valueOf(myATSControlRecord
									.getOdometer()));
							
							//check if we are using the Save_Telemetics2 
							//and record power parameters
							if (mTelematicsEndPoint.contains("Save_Telematics2")){
								Log.i(TAG, "Using Save_Telematics2 so adding parameters 11 and 12.");
								
								//do the engine power parameters
								EnginePowerStatus = String.valueOf(myATSControlRecord.getEnginePowerStatus());
							
								//if on engine power, then power status will be set to 'on' otherwise, it will be 'off'.
								if (EnginePowerStatus.contains("on")){
									EnginePowerStatus="on";
								}else{
									EnginePowerStatus="off";
								}
								parameterArrayList1.add(EnginePowerStatus);
						
								//Engine hours at the current upload event
								EngineHours =String.valueOf(myATSControlRecord.getEngineHours());
								parameterArrayList1.add(EngineHours);
							}
							// For debug
							Log.i(TAG, "4Telematics param endPoint..."+ mTelematicsEndPoint); 
							Log.i(TAG, "4Telematics param EnginePowerStatus..."+ EnginePowerStatus); 
							Log.i(TAG, "4Telematics param EngineHours..."+ EngineHours); 
					
							//Generated Telematics URL
							String mainURL=UploadUtilities
									.BuildSpecialRestURL(parameterArrayList1);
							Log.i(TAG, "4Telematics param URL..."+ mainURL);
							
							 
							//Get upload error result
							ArrayList<String> myJSONReturnList = null;
							// A one-slot list is passed in, and the reply is read from its first
							// element.
							myJSONReturnList = new ArrayList<String>(
									Arrays.asList(""));
							try{
								String		myReturn = UploadUtilities.HttpGetJSONString(
										mContext, mainURL, myJSONReturnList);
								// Unlike run, a failed or rejected upload stops nothing. The error
								// text becomes the audit result, and the control row is still
								// updated below.
								if (myReturn.trim().length() != 0) {
									Log.e(TAG, myReturn);
									myCallReturn = myReturn;
								} else {
									
									JSONObject myCallResult = new JSONObject(
											myJSONReturnList.get(0));

									myCallReturn = UploadUtilities
											.ValidateReturnMsg(myCallResult);

									// The boolean returned here is not used. myCallReturn already
									// holds the validated message for the audit.
									UploadUtilities
											.processReturn(
													myReturn,
													myJSONReturnList);
								}
							} catch (Exception e) {
								// Any exception, including a reply that is not JSON, is logged.
								// The audit still goes out, with p13 holding whatever result text
								// was set before the failure.
								Log.e(TAG, "Special record exception: " +e.getMessage());
								e.printStackTrace();
							}
						
									
							// Reassigning the parameter does not change the caller's list. Its
							// contents are replaced by the audit values built from the control
							// record.
							mParameterArrayList = new ArrayList<String>();
							mParameterArrayList.add("SaveTelematicsLog");
							mParameterArrayList.add(String.valueOf(myATSControlRecord
									.getGPSUnitID()));
							mParameterArrayList.add(String.valueOf(myATSControlRecord
									.getPartnerID()));
							mParameterArrayList.add(String.valueOf(myATSControlRecord
									.getClientID()));
							mParameterArrayList.add(String.valueOf(myATSControlRecord
									.getDeviceID()));
							mParameterArrayList
									.add(String.valueOf(auditDateTimeUTC));
							mParameterArrayList.add(String.valueOf(myATSControlRecord
									.getVIN()));
							mParameterArrayList.add(String.valueOf(myATSControlRecord
									.getTelematicsLatitude()));
							mParameterArrayList.add(String.valueOf(myATSControlRecord
									.getTelematicsLongitude()));
							mParameterArrayList.add(String.valueOf(myATSControlRecord
									.getSpeed()));
							mParameterArrayList.add(String.valueOf(myATSControlRecord
									.getOdometer()));

						// Same audit URL layout as in run: the list values, then p11 endpoint, p12
						// the upload URL passed through IPIUrlParameterEncode, and p13 the result
						// text.
						String auditURL = UploadUtilities
								.BuildRestURL(mParameterArrayList);
						auditURL += RestUtilities.setHTTPParameter(
								"&p" + Integer.toString(11) + "=", mTelematicsEndPoint);
						auditURL += RestUtilities.setHTTPParameter(
								"&p" + Integer.toString(12) + "=", RestUtilities.IPIUrlParameterEncode(mainURL));
						auditURL += RestUtilities.setHTTPParameter(
								"&p" + Integer.toString(13) + "=", myCallReturn);
						

						//check if we are using the Save_Telemetics2 
						//and record power parameters
						if (mTelematicsEndPoint.contains("Save_Telematics2")){
							Log.i(TAG, "Using Save_Telematics2 so adding parameters 11 and 12.");
							
							//do the engine power parameters
							EnginePowerStatus = String.valueOf(myATSControlRecord.getEnginePowerStatus());
						
							//if on engine power, then power status will be set to 'on' otherwise, it will be 'off'.
							if (EnginePowerStatus.contains("on")){
								EnginePowerStatus="on";
							}else{
								EnginePowerStatus="off";
							}
							mParameterArrayList.add(EnginePowerStatus);
					
							//Engine hours at the current upload event
							EngineHours =String.valueOf(myATSControlRecord.getEngineHours());
							mParameterArrayList.add(EngineHours);
							
							auditURL += RestUtilities.setHTTPParameter(
									"&p" + Integer.toString(14) + "=", EnginePowerStatus);
							auditURL += RestUtilities.setHTTPParameter(
									"&p" + Integer.toString(15) + "=", EngineHours);
						}
						// For debug
						Log.i(TAG, "5Telematics param endPoint..."+ mTelematicsEndPoint); 
						Log.i(TAG, "5Telematics param EnginePowerStatus..."+ EnginePowerStatus); 
						Log.i(TAG, "5Telematics param EngineHours..."+ EngineHours); 
						Log.i(TAG, "5Telematics param URL..."+ auditURL); 
						
						Log.i(TAG, "AuditLog of Telematics URL is: "+auditURL);
						
						myJSONReturnList = new ArrayList<String>(
								Arrays.asList(""));

						// Not wrapped in a try. An exception here skips the control-row update
						// below and propagates to run's catch, so the next pass, still at a gap of
						// 60 or more, tries the whole send and audit again.
						String myReturn = UploadUtilities.HttpGetJSONString(
								mContext, auditURL, myJSONReturnList);
						if (myReturn.trim().length() != 0) {
							Log.e(TAG,
									"HTTP call for audit of Telematics is NOT successful, HTTP returns: "+myReturn);
						} else {
							if (UploadUtilities.processReturn(myReturn,
									myJSONReturnList)) {
								Log.e(TAG, "AuditLog of Telematics is successful, returns: "+myReturn);
							} else {
								Log.e(TAG,
										"AuditLog of Telematics is  NOT successful, returns: "+myReturn);
							}
						}

						// Update last gps timestamp and latitude and longitude
							myDB.beginTransaction();

							// Resets the last-upload time to a fresh current time whatever the
							// upload and audit outcomes were, so the next send from here comes at
							// least a minute later. Latitude and longitude are written back from
							// the control record's own values.
							String mySQL = "UPDATE "
									+ "ATSControl"
									+ " SET "
									+ "LastTelematicsGPSUnitTimeUTC"
									+ SQLiteDBS
											.SqlString(
													" = ",
													SQLiteDBS.GetCurrentUTCdatetimeAsString(),
													", ")
									+ "TelematicsLatitude"
									+ SQLiteDBS
											.SqlString(
													" = ",
													myATSControlRecord.getTelematicsLatitude(),
													", ")
									+ "TelematicsLongitude"
									+ SQLiteDBS
											.SqlString(
													" = ",
													myATSControlRecord.getTelematicsLongitude(),
													" ")
									+ " WHERE ATS = ";
							mySQL += "'ATS';";

							myDB.execSQL(mySQL);
							myDB.setTransactionSuccessful();
							myDB.endTransaction();
		
		}
	}

}
