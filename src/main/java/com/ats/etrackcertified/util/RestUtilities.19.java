package com.ats.etrackcertified.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestUtilities {

	private static ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();
	private static SQLiteDatabase database = ETrackCertifiedApplication.getDatabase();

	/**
	 * Replaces the GetRSDriverBusTransValues rows for aLocalTrans.UserID with the elements of the
	 * JSON array. Returns true on an error, meaning bad JSON, a missing key, or an element whose
	 * ReturnMsg is not ".". Returns false otherwise, including when the array is empty.
	 * myReturnStatus is not read.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GETRS_DRIVER_BUS_TRANS_VALUES(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GETRS_DRIVER_BUS_TRANS_VALUES");

		boolean error = false;
		try {
			aLocalTrans.ReturnMsg = ".";
			aLocalTrans.ReturnCode = "";

			// Convert the Return List to a JSON array
			JSONArray jsonArray = new JSONArray(jsonStr);

			// Remove all old entries for the UserID
			database.delete("GetRSDriverBusTransValues", " UserID = ? ",
					new String[]{aLocalTrans.UserID});

			// The first element whose ReturnMsg is not "." stops the loop and reports an error.
			// Rows inserted before that element stay in the table, and the old rows were already
			// deleted above.
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);
				aLocalTrans.ReturnMsg = ValidateReturnMsg(jsonObject);
				if (".".equals(aLocalTrans.ReturnMsg)) {

					String PartnerID = jsonObject.getString("PartnerID");
					String ClientID = jsonObject.getString("ClientID");
					String DataNameNumber = jsonObject.getString("DataNameNumber");
					String BusTransValue = jsonObject.getString("BusTransValue");
					String BusTransValueDesc = jsonObject.getString("BusTransValueDesc");
					String DisplaySeq = jsonObject.getString("DisplaySeq");
					String Active = jsonObject.getString("Active");

					Log.i("RESULTS", "INSERT ");

					ContentValues values = new ContentValues();
					values.put("PartnerID", PartnerID);
					values.put("ClientID", ClientID);
					values.put("DataNameNumber", DataNameNumber);
					values.put("BusTransValue", BusTransValue);
					values.put("BusTransValueDesc", BusTransValueDesc);
					values.put("DisplaySeq", DisplaySeq);
					values.put("Active", Active);
					values.put("UserID", aLocalTrans.UserID);

					database.insert("GetRSDriverBusTransValues", null, values);
				} else {
					Log.i("RestUtilities", "ReturnMsg: " + aLocalTrans.ReturnMsg);
					error = true;
					break;
				}
			}
			// If nothing came back, make sure no old entries remain for the UserID
			if (jsonArray.length() == 0) {
				database.delete("GetRSDriverBusTransValues", " UserID = ? ",
						new String[]{aLocalTrans.UserID});
			}
		} catch (JSONException e) {
			String myerror = e.getMessage();
			Log.i("RestUtilities", "exception: " + myerror);
			error = true;
		} catch (Exception ex) {
			String myerror = ex.getMessage();
			Log.i("RestUtilities", "exception: " + myerror);
			error = true;
		}
		return error;
	}

	/**
	 * Stores the reply's ReturnMsg and ReturnCode on aLocalTrans. Returns true when the reply is
	 * not a JSON object or when ReturnMsg is anything other than ".".
	 */
	public static boolean Process_RESTCALL_ENDPOINT_SAVE_BUS_TRANS_QUEUE(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {

		boolean error = false;
		try {

			JSONObject json = new JSONObject(jsonStr);
			Log.d("RestUtilities", json.toString(4));

			aLocalTrans.ReturnMsg = ValidateReturnMsg(json);
			aLocalTrans.ReturnCode = ValidateReturnCode(json);

			Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);

			if (".".equals(aLocalTrans.ReturnMsg)) {
				error = false;
			} else {
				error = true;
			}

		} catch (Exception ex) {
			String myerror = ex.getMessage();
			Log.i("RestUtilities", "exception: " + myerror);
			error = true;
		}
		return error;
	}

	/**
	 * Does nothing with the reply and always returns true.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_DISPATCH_MESSAGE_GET_MESSAGE(RestTransaction aLocalTrans, String myReturnStatus, String myReturnJson) {
		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_DISPATCH_MESSAGE_GET_MESSAGE");
		return true;
	}

	public static boolean Process_RESTCALL_ENDPOINT_GET_VEHICLE_ENGINEHOURS(RestTransaction aLocalTrans, String myReturnStatus, String myReturnJson) {
		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_VEHICLE_ENGINEHOURS");

		return true;

	}

	/**
	 * Works like the bus-trans-values processor but writes to GetRSDriverBusTransHistory and skips
	 * placeholder 1900 dates. Returns true on an error.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GETRS_DRIVER_BUS_TRANS_HISTORY(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GETRS_DRIVER_BUS_TRANS_HISTORY");

		boolean error = false;
		try {
			aLocalTrans.ReturnMsg = ".";
			aLocalTrans.ReturnCode = "";

			Log.d("RestUtilities", jsonStr);

			// Convert the Return List to a JSON array
			JSONArray jsonArray = new JSONArray(jsonStr);

			// Remove all old entries for the UserID
			database.delete("GetRSDriverBusTransHistory", " UserID = ? ",
					new String[]{aLocalTrans.UserID});

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);
				aLocalTrans.ReturnMsg = ValidateReturnMsg(jsonObject);
				if (".".equals(aLocalTrans.ReturnMsg)) {
					String BusTransDate = jsonObject.getString("BusTransDate");
					// An element dated 1/1/1900 or 01/01/1900 is skipped without counting as an
					// error. Other spellings of that date, such as 1/01/1900, are still inserted.
					if (!BusTransDate.equalsIgnoreCase("1/1/1900") && !BusTransDate.equalsIgnoreCase("01/01/1900")) {

						String DateTimeReceived = jsonObject.getString("DateTimeReceived");
						// Converts a value such as "3/5/2021 2:07:09 PM" to "2021-03-05 14:07:09".
						// The raw value is stored next to the converted one.
						String DateTimeReceivedISO = ETrackCertifiedUtilities.getDateTimeWithFormats(DateTimeReceived
								, "M/d/yyyy h:mm:ss a", "yyyy-MM-dd HH:mm:ss");
						String PartnerID = jsonObject.getString("PartnerID");
						String ClientID = jsonObject.getString("ClientID");

						String BusTransHour = jsonObject.getString("BusTransHour");
						// Left-pads a single digit to two, so "7" becomes "07". Longer values and
						// an empty string are kept as they are.
						if (BusTransHour.length() == 1) {BusTransHour = "0" + BusTransHour;}

						String BusTransMin = jsonObject.getString("BusTransMin");
						if (BusTransMin.length() == 1) {BusTransMin = "0" + BusTransMin;}
						String BusTransSec = jsonObject.getString("BusTransSec");
						if (BusTransSec.length() == 1) {BusTransSec = "0" + BusTransSec;}

						String Sequence = jsonObject.getString("Sequence");
						String TZAbbreviation = jsonObject.getString("TZAbbreviation");
						String DriverID = jsonObject.getString("DriverID");
						String TripNumber = jsonObject.getString("TripNumber");
						String DataName1 = jsonObject.getString("DataName1");
						String DataValue1 = jsonObject.getString("DataValue1");
						String ValueDesc1 = jsonObject.getString("ValueDesc1");
						String DataName2 = jsonObject.getString("DataName2");
						String DataValue2 = jsonObject.getString("DataValue2");
						String ValueDesc2 = jsonObject.getString("ValueDesc2");
						String DataName3 = jsonObject.getString("DataName3");
						String DataValue3 = jsonObject.getString("DataValue3");
						String ValueDesc3 = jsonObject.getString("ValueDesc3");
						String NumericName = jsonObject.getString("NumericName");
						String NumericValue = jsonObject.getString("NumericValue");
						String ReasonNotProcessed = jsonObject.getString("ReasonNotProcessed");

						Log.i("RESULTS", "INSERT ");

						ContentValues values = new ContentValues();
						values.put("DateTimeReceived", DateTimeReceived);
						values.put("DateTimeReceivedISO", DateTimeReceivedISO);
						values.put("PartnerID", PartnerID);
						values.put("ClientID", ClientID);
						values.put("BusTransDate", BusTransDate);
						values.put("BusTransHour", BusTransHour);
						values.put("BusTransMin", BusTransMin);
						values.put("BusTransSec", BusTransSec);
						values.put("Sequence", Sequence);
						values.put("TZAbbreviation", TZAbbreviation);
						values.put("DriverID", DriverID);
						values.put("TripNumber", TripNumber);
						values.put("DataName1", DataName1);
						values.put("DataValue1", DataValue1);
						values.put("ValueDesc1", ValueDesc1);
						values.put("DataName2", DataName2);
						values.put("DataValue2", DataValue2);
						values.put("ValueDesc2", ValueDesc2);
						values.put("DataName3", DataName3);
						values.put("DataValue3", DataValue3);
						values.put("ValueDesc3", ValueDesc3);
						values.put("NumericName", NumericName);
						values.put("NumericValue", NumericValue);
						values.put("ReasonNotProcessed", ReasonNotProcessed);
						values.put("UserID", aLocalTrans.UserID);

						database.insert("GetRSDriverBusTransHistory", null, values);
					}
				} else {
					Log.i("RestUtilities", "ReturnMsg: " + aLocalTrans.ReturnMsg);
					error = true;
					break;
				}
			}

			// If nothing came back, make sure no old entries remain for the UserID
			if (jsonArray.length() == 0) {
				database.delete("GetRSDriverBusTransHistory", " UserID = ? ",
						new String[]{aLocalTrans.UserID});
			}
		} catch (JSONException e) {
			String myerror = e.getMessage();
			Log.i("RestUtilities", "exception: " + myerror);
			error = true;
		} catch (Exception e) {
			String myerror = e.getMessage();
			Log.i("RestUtilities", "exception: " + myerror);
			error = true;
		}

		return error;
	}

	/**
	 * Lists every PostTrans row in TransactionId order, one line per row, for logging. Any
	 * exception ends the listing early and returns what has been collected so far. Prio1Count and
	 * Prio2Count are counted but not returned.
	 */
	public static String DumpTrans() {

		int Prio1Count = 0;
		int Prio2Count = 0;

		StringBuilder aSB = new StringBuilder();
		aSB.append("");
		Cursor results = null;

		try {
			results = database.rawQuery("SELECT * FROM PostTrans ORDER BY TransactionId ASC ", new String[0]);
			results.getCount();
			while (results.moveToNext()) {

				RestTransaction aTrans = new RestTransaction();

				aTrans.TransactionId = results.getLong(results.getColumnIndex("TransactionId"));
				aTrans.CreateDate = results.getString(results.getColumnIndex("CreateDate"));
				aTrans.Priority = results.getInt(results.getColumnIndex("Priority"));
				aTrans.RestURL = results.getString(results.getColumnIndex("RestURL"));
				aTrans.RestEndpoint = results.getString(results.getColumnIndex("RestEndpoint"));
				aTrans.AdditionalCallInfo = results.getString(results.getColumnIndex("AdditionalCallInfo"));
				aTrans.ReturnJSON = "";
				aTrans.ReturnMsg = "";
				aTrans.ReturnCode = "";
				aTrans.RESTComplete = false;
				aTrans.RESTCompleteDate = results.getString(results.getColumnIndex("RESTCompleteDate"));

				aSB.append(aTrans.TransactionId + " Prio: " + aTrans.Priority + " Create:" + aTrans.CreateDate + " Complete:" + aTrans.RESTCompleteDate + " CompFlag:"
						+ results.getString(results.getColumnIndex("RESTComplete"))
						+ " "
						+ aTrans.RestEndpoint + " " + aTrans.AdditionalCallInfo +
						" RestURL:" + aTrans.RestURL + "\n");
				if (aTrans.Priority == 1) {
					Prio1Count = Prio1Count + 1;
				}
				if (aTrans.Priority == 2) {
					Prio2Count = Prio2Count + 1;
				}

			}
		} catch (Exception e) {
		} finally {
			if (results != null) {
				results.close();
			}
		}
		return aSB.toString();
	}

	/**
	 * Holds one PostTrans row and the results of its call. ReturnMsg "." means success throughout
	 * this class.
	 */
	public static class RestTransaction {

		public long TransactionId = 0;
		public String CreateDate = "";
		public int Priority = 1;
		public String RestURL = "";
		public String RestEndpoint = "";
		public String AdditionalCallInfo = "";
		public String ReturnJSON = "";
		public String ReturnMsg = "";
		public String ReturnCode = "";
		public boolean RESTComplete = false;
		public String RESTCompleteDate = "";
		public String UserID = "";

		RestTransaction() {
		}

	}

	/**
	 * Loops forever. It sleeps 10 s, and if the network is up it sends the queued PostTrans calls
	 * one at a time, with a 50 ms pause between them. After each pass it purges old completed
	 * rows. Interrupts are ignored, so interrupting the thread does not stop it.
	 */
	public static class UploadThread extends Thread {

		static long _sleepTime = 10000;
		static long _sleepTimeProcessing = 50;
		static int _purgeTransactionsAfterMinutes = 6;

		Context _context = null;

		public UploadThread(Context context) {
			_context = context;
		}

		public void run() {

			while (true) {

				try {
					Thread.sleep(_sleepTime);
				} catch (InterruptedException e) {
				}

				// Do the rest calls for all entries in the DB until there aren't any left
				// Do while there are records to process AND we have network connection
				if (ConnectivityUtilities.IsNetworkAvailable(_context)) {
					boolean aFinished = false;
					while (aFinished == false) {
						Cursor results = null;
						try {
							// Takes only one pending row per pass, picked lowest Priority first
							// and oldest TransactionId within a priority. Rows marked complete
							// during the inner loop therefore drop out of the next query, and the
							// loop ends once no row with RESTComplete 0 is left.
							results = database.rawQuery("SELECT * FROM PostTrans WHERE RESTComplete = ? ORDER BY Priority, TransactionId ASC LIMIT 1", new String[]{"0"});
							// The network is checked again before each row, so losing the
							// connection partway through the queue ends the pass instead of
							// recording failed calls.
							if (results.moveToFirst() && ConnectivityUtilities.IsNetworkAvailable(_context)) {
								RestTransaction aTrans = new RestTransaction();

								aTrans.TransactionId = results.getLong(results.getColumnIndex("TransactionId"));
								aTrans.CreateDate = results.getString(results.getColumnIndex("CreateDate"));
								aTrans.Priority = results.getInt(results.getColumnIndex("Priority"));
								aTrans.RestURL = results.getString(results.getColumnIndex("RestURL"));
								aTrans.RestEndpoint = results.getString(results.getColumnIndex("RestEndpoint"));
								aTrans.AdditionalCallInfo = results.getString(results.getColumnIndex("AdditionalCallInfo"));
								aTrans.ReturnJSON = "";
								aTrans.ReturnMsg = "";
								aTrans.ReturnCode = "";
								aTrans.RESTComplete = false;
								aTrans.UserID = results.getString(results.getColumnIndex("UserID"));
								//  Call the REST Process

								ArrayList<String> myJSONReturnList = new ArrayList<String>(Arrays.asList(""));

								if (ConnectivityUtilities.IsNetworkAvailable(_context)) {


									String CallUTCDateTime = ETrackCertifiedUtilities.getDateTimeInTimeZoneWithMilliSeconds("utc");
									String myReturn = RestUtilities.HttpGetJSONString(_context, aTrans.RestURL, myJSONReturnList);
									Log.d("auditUpload",  "UploadThread " + aTrans.RestEndpoint + " return " + myReturn);
									Log.d("auditUpload",  "UploadThread " + aTrans.RestEndpoint + " myJSONReturnList " + myJSONReturnList);
									// A reply holding this exact connection-failure text leaves
									// the row at RESTComplete 0 so a later wake-up retries it. Any
									// other reply, whether the processor reports an error or not,
									// marks the row complete and it is not sent again.
									if (!myReturn.contains("An error has occurred! \nThis may be due to connection difficulties. \n Please try again later!")) {
										Log.d("auditUpload",  "UploadThread Process Return");
										// processReturn fills aTrans.ReturnMsg and ReturnCode,
										// which are read just below. It must therefore run before
										// the update that stores them.
										RestUtilities.processReturn(aTrans, myReturn, myJSONReturnList, _context);
										String addDate = ETrackCertifiedDBConstants.DB_DATE_FORMAT.format(new java.util.Date());
										ContentValues values = new ContentValues();
										values.put("RESTComplete", "1");
										values.put("RESTCompleteDate", addDate);
										values.put("ReturnMsg", aTrans.ReturnMsg);
										values.put("ReturnCode", aTrans.ReturnCode);
										Log.d("auditUpload",  "UploadThread " + aTrans.RestEndpoint + " ReturnMsg " + aTrans.ReturnMsg + " ReturnCode " + aTrans.ReturnCode);

										database.update("PostTrans", values, "TransactionId = ?", new String[]{Long.toString(aTrans.TransactionId)});
									} else {
										// On a connection error leave the loop
										Log.d("auditUpload",  "UploadThread Do Not Process Return");
										aFinished = true;
									}

									// The elapsed time is measured from the recorded call and
									// reply timestamps. It therefore includes the time spent in
									// processReturn and in the row update.
									if (eTrackMobileSharedPreferences.getWriteRestCallLog(aTrans.UserID) == 1) {

										String ReplyUTCDateTime = ETrackCertifiedUtilities.getDateTimeInTimeZoneWithMilliSeconds("utc");

										Date callUTCDateTimeMilliSeconds = ETrackCertifiedUtilities.getDateTimeWithMilliSecondsAsDate(CallUTCDateTime);
										Date replyUTCDateTimeMilliSeconds = ETrackCertifiedUtilities.getDateTimeWithMilliSecondsAsDate(ReplyUTCDateTime);

										long msCall = callUTCDateTimeMilliSeconds.getTime();
										long msreply = replyUTCDateTimeMilliSeconds.getTime();
										long elapsedMilliSecondsLong = (msreply - msCall);

										ContentValues values = new ContentValues();

										values.put("RestCallUrl", aTrans.RestURL);
										values.put("CallUTCDateTime", CallUTCDateTime);
										values.put("ReplyUTCDateTime", ReplyUTCDateTime);
										values.put("ReturnMsg", aTrans.ReturnMsg);
										values.put("ElapsedMilliSeconds", elapsedMilliSecondsLong);
										values.put("ErrorString", myReturn);

										DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
										myDCCM.InsertRestCallLog(values);
									}
								} else {
									aFinished = true;
								}

							} else {
								aFinished = true;
							}
						} catch (Exception ex) {
							ex.getMessage();
						} finally {
							if (results != null && !results.isClosed()) {
								results.close();
							}
						}
						try {
							Thread.sleep(_sleepTimeProcessing);
						} catch (InterruptedException e) {
						}
					}

					// timeout the records in the queue that are really old

					Calendar aCal = Calendar.getInstance();
					// With the default of 6, a pass running at 10:30 gives a cutoff of 10:24.
					aCal.add(Calendar.MINUTE, -_purgeTransactionsAfterMinutes);

					String aDateStr = ETrackCertifiedDBConstants.DB_DATE_FORMAT.format(aCal.getTime());
					// Remove all Completed entries older than purge time
					try {
						// Only completed rows are purged, and only when their CreateDate is more
						// than _purgeTransactionsAfterMinutes (6) minutes old. Pending rows are
						// never removed here however old they are. The string comparison matches
						// date order only as far as DB_DATE_FORMAT sorts the same as time.
						database.delete("PostTrans", "CreateDate < ? AND RESTComplete = ?", new String[]{aDateStr, "1"});

					} catch (Exception ex) {
					}
				}
			}
		}

	}
}
