/*
 * Asks the REST service for one driving day's log image and turns the reply into a decoded bitmap.
 * ReadDriverDailyLogImage builds the request URL from shared preferences and the bean's driving
 * day start, fetches it synchronously, and stores the raw status and JSON on the bean.
 * ReadDailyLogViewImage runs that fetch in doInBackground, then parses the reply in onPostExecute
 * and fills in the error flag and message. The two phases pass data to each other only through one
 * ReadDailyLogViewImageATBean, which carries both the input and every result.
 */
package com.ats.etrackcertified.dao;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieves daily driving log data, such as the driving day image, from the REST service.
 */
public class DailyDrivingLogsDao {
    private static final String LOG_TAG = "DailyDrivingLogsDao";

    private SQLiteDatabase db = ETrackCertifiedApplication.getDatabase();
    private ETrackCertifiedSharedPreferences ETrackCertifiedSharedPreferences = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();
    
    public DailyDrivingLogsDao() {
		super();
	}

    public void PerformViewLogsRetrieval() {
    }
    
    public void CleanDrivingDayLogs() {
    }
	
	/**
	 * Returns the same bean it was given. An empty status string is the success signal that
	 * onPostExecute checks before it parses anything.
	 */
	public DailyDrivingLogsDao.ReadDailyLogViewImageATBean ReadDriverDailyLogImage (DailyDrivingLogsDao.ReadDailyLogViewImageATBean pReturn) {
		String onlineEndPoint  = "GetDriverDailyLogViewDrivingDayImage2";
		ArrayList<String> paramArrayList;
		String Token;
		String RestUrl;
		String PartnerID;
		String ClientID;
		String DriverID;
		
		// The request is skipped if any of the partner, client or driver IDs is empty. The status
		// text is then non-empty, so onPostExecute reports it as the error.
		if (!ETrackCertifiedSharedPreferences.getPartnerID().equalsIgnoreCase("") && !ETrackCertifiedSharedPreferences.getClientID().equalsIgnoreCase("") && !ETrackCertifiedSharedPreferences.getDriverID().equalsIgnoreCase("")) {
            // The list order (endpoint, login, partner, client, driver, driving day start, token,
            // device ID) is the order handed to BuildRestURL.
            paramArrayList = new ArrayList<String>();
            paramArrayList.add(onlineEndPoint);
            paramArrayList.add(ETrackCertifiedSharedPreferences.getLoginName());
            PartnerID = ETrackCertifiedSharedPreferences.getPartnerID();
            paramArrayList.add(PartnerID);
            ClientID = ETrackCertifiedSharedPreferences.getClientID();
            paramArrayList.add(ClientID);
            DriverID = ETrackCertifiedSharedPreferences.getDriverID();
            paramArrayList.add(DriverID);
            paramArrayList.add(pReturn.getDrivingDayStart());
            Token = ETrackCertifiedSharedPreferences.getToken();
            paramArrayList.add(Token);
            paramArrayList.add(ETrackCertifiedSharedPreferences.getDeviceID());
            RestUrl = RestUtilities.BuildRestURL(paramArrayList);
            paramArrayList = new ArrayList<String>();
            paramArrayList = RestUtilities.AsynchDoInBackgroundUrl(RestUrl, pReturn.activity);

			// Index 0 of the fetch result is the status and index 1 is the response body.
			pReturn.setHttpReturnStatus(paramArrayList.get(0));
			pReturn.setHttpReturnJson(paramArrayList.get(1));
			} else {
				pReturn.setHttpReturnStatus("Blank partner, client or driver ID.");
				pReturn.setHttpReturnJson("");
			}
		return pReturn;
	}
	
	/**
	 * Because this is an inner class, it is built from a DailyDrivingLogsDao instance and calls
	 * that instance's ReadDriverDailyLogImage.
	 */
	public class ReadDailyLogViewImage extends AsyncTask< DailyDrivingLogsDao.ReadDailyLogViewImageATBean, Void,  DailyDrivingLogsDao.ReadDailyLogViewImageATBean> {
		@Override
		protected  DailyDrivingLogsDao.ReadDailyLogViewImageATBean doInBackground( DailyDrivingLogsDao.ReadDailyLogViewImageATBean... ReadImageParams) {
			// Only the first bean passed to execute is processed; any others are ignored.
			return ReadDriverDailyLogImage(ReadImageParams[0]);
		}

		@Override
		protected void onPostExecute( DailyDrivingLogsDao.ReadDailyLogViewImageATBean pReturn ) {
			JSONObject jObject;
			String encodedImgString;
			byte[] decodedString;
			Bitmap decodedByte;
			
			if (pReturn.getHttpReturnStatus().length() == 0) {
				try {
					String jsonStr = RestUtilities.StripJson(pReturn.getHttpReturnJson());
					pReturn.setJsonObject(new JSONObject(jsonStr));
					jObject = pReturn.getJsonObject();
					pReturn.setReturnMsg(RestUtilities.ValidateReturnMsg(jObject));
					Log.d(LOG_TAG, "returnMsg = " + pReturn.getReturnMsg());
					// Only a return message of "." counts as success; any other text becomes the
					// error message.
					if (".".equals(pReturn.getReturnMsg())) {
						pReturn.setErrorMsg("");
						pReturn.setHasError(false);
						// If the ImageOfDDL field is missing, getString throws JSONException,
						// which the first catch records.
						encodedImgString = jObject.getString("ImageOfDDL");
						// The encoded text, the decoded bytes and the bitmap are stored on the bean.
						decodedString = android.util.Base64.decode(encodedImgString, android.util.Base64.DEFAULT);
						// BitmapFactory returns null when the bytes are not a decodable image, so
						// the stored bitmap can be null even on the success path. Bad Base64 input
						// throws IllegalArgumentException, which the general catch handles.
						decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
						pReturn.setImageString(encodedImgString);
						pReturn.setDecodedImageBytes(decodedString);
						pReturn.setDecodedBitmap(decodedByte);
					}
					else {
						pReturn.setErrorMsg(pReturn.getReturnMsg());
						pReturn.setHasError(true);
					}
				} catch (JSONException e) {	
					pReturn.setErrorMsg(e.getMessage());						
					pReturn.setHasError(true);
				}
				catch (Exception ex) {
					pReturn.setErrorMsg(ex.getMessage());
					pReturn.setHasError(true);
				}
			}
			else {
				pReturn.setErrorMsg(pReturn.getHttpReturnStatus());
				pReturn.setHasError(true);
			}	
			// Normalises the result. On success the message is cleared, and on failure an empty
			// message is replaced. For example, if ValidateReturnMsg returns "", then hasError is
			// true with an empty message, and the bean ends up with "Unknown Error".
			if (!pReturn.getHasError())
				pReturn.setErrorMsg("");
			else {
				if (pReturn.getErrorMsg().length() == 0)
					pReturn.setErrorMsg("Unknown Error");
			}
		}

	}
	
	/**
	 * Being non-static, the bean is created through an outer DailyDrivingLogsDao instance.
	 */
	public class ReadDailyLogViewImageATBean {
		private String						endPoint;
		private Activity					activity;
		private String						drivingDayStart;
		private String						httpReturnStatus;
		private String						httpReturnJson;
		private String						imageString;
		private byte[] 						decodedImageBytes;
		private Bitmap						decodedBitmap;
		private boolean						hasError;
		private String						errorMsg;
		private JSONObject					jsonObject;
		private String						returnMsg;
		
		
		public ReadDailyLogViewImageATBean() {
			ConstructorInitilize();
		}
		
		public ReadDailyLogViewImageATBean(Activity pActivity, String pDrivingDayStart) {
			ConstructorInitilize();
			
			activity	= pActivity;
			drivingDayStart	= pDrivingDayStart;
		}
		
		/**
		 * Gives every string field "" and the byte array zero length, so these getters return
		 * non-null values before any request. The activity, bitmap and JSON object start as null.
		 */
		private void ConstructorInitilize() {
			endPoint = "";
			activity = null;
			drivingDayStart = "";			
			httpReturnStatus = "";
			httpReturnJson = "";
			imageString = "";
			decodedImageBytes = new byte[0];
			decodedBitmap = null;
			hasError = false;
			errorMsg = "";
			jsonObject = null;
			returnMsg = "";
		}

		public Activity getActivity() {
			return activity;
		}

		public void setActivity(Activity activity) {
			this.activity = activity;
		}

		public String getDrivingDayStart() {
			return drivingDayStart;
		}

		public void setDrivingDayStart(String drivingDayStart) {
			this.drivingDayStart = drivingDayStart;
		}

		public String getHttpReturnStatus() {
			return httpReturnStatus;
		}

		public void setHttpReturnStatus(String httpReturnStatus) {
			this.httpReturnStatus = httpReturnStatus;
		}

		public String getHttpReturnJson() {
			return httpReturnJson;
		}

		public void setHttpReturnJson(String httpReturnJson) {
			this.httpReturnJson = httpReturnJson;
		}

		public String getImageString() {
			return imageString;
		}

		public void setImageString(String imageString) {
			this.imageString = imageString;
		}

		public byte[] getDecodedImageBytes() {
			return decodedImageBytes;
		}

		public void setDecodedImageBytes(byte[] decodedImageBytes) {
			this.decodedImageBytes = decodedImageBytes;
		}

		public Bitmap getDecodedBitmap() {
			return decodedBitmap;
		}

		public void setDecodedBitmap(Bitmap decodedBitmap) {
			this.decodedBitmap = decodedBitmap;
		}

		public String getEndPoint() {
			return endPoint;
		}

		public void setEndPoint(String endPoint) {
			this.endPoint = endPoint;
		}

		public boolean getHasError() {
			return hasError;
		}

		public void setHasError(boolean hasError) {
			this.hasError = hasError;
		}

		public String getErrorMsg() {
			return errorMsg;
		}

		public void setErrorMsg(String errorMsg) {
			this.errorMsg = errorMsg;
		}

		public JSONObject getJsonObject() {
			return jsonObject;
		}

		public void setJsonObject(JSONObject jsonObject) {
			this.jsonObject = jsonObject;
		}

		public String getReturnMsg() {
			return returnMsg;
		}

		public void setReturnMsg(String returnMsg) {
			this.returnMsg = returnMsg;
		}
	}
}
