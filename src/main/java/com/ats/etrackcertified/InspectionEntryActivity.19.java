package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;

public class InspectionEntryActivity extends BaseActivity {
    /*
     * Requests the trip from the service, then loads its details from the
     * local GetTrip table and starts a pre-trip inspection.
     */
    class getTrip extends AsyncTask<String, Void, ArrayList<String>> {
        protected void onPostExecute(ArrayList<String> pReturn) {
            // The result list is read by position: index 0 is the return message and index 1 the
            // return code, so the list must hold at least two entries.
            String returnMsg = pReturn.get(0);
            String returnCode = pReturn.get(1);
            boolean error = true;
            // Only "." and ".D" count as success; any other message, including a
            // connection-difficulty one, skips the local load and goes to the error branch.
            if (".".equals(returnMsg) || ".D".equals(returnMsg)) {
                error = false;
                try {
                    Cursor c = database.rawQuery("SELECT * FROM GetTrip WHERE TripNumber = ?" + " AND UserID = ? ",
                            new String[]{TripNumber, eTrackMobileSharedPreferences.getCurrentUserID()});
                    // When no local row matches, error stays false and the inspection still
                    // starts, with the fields keeping their previous values.
                    if (c.moveToFirst()) {
                        TripNumber = c.getString(c.getColumnIndex("TripNumber"));
                        TripStartDateTime = c.getString(c.getColumnIndex("TripStartDateTime"));
                        TripEndDateTime = c.getString(c.getColumnIndex("TripEndDateTime"));
                        VehicleID = c.getString(c.getColumnIndex("VehicleID"));
                        VehicleYearModel = c.getString(c.getColumnIndex("VehicleYearModel"));
                        TripTrailerID = c.getString(c.getColumnIndex("TrailerID"));
                        // The inspection trailer starts out equal to the trip's trailer, so both
                        // hold the same ID right after loading.
                        InspTrailerID = TripTrailerID;
                        Driver1ID = c.getString(c.getColumnIndex("Driver1ID"));
                        Driver1Name = c.getString(c.getColumnIndex("Driver1Name"));
                        Driver2ID = c.getString(c.getColumnIndex("Driver2ID"));
                        Driver2Name = c.getString(c.getColumnIndex("Driver2Name"));
                        StartingODO = c.getString(c.getColumnIndex("StartingODO"));
                        EmptyMiles = c.getString(c.getColumnIndex("EmptyMiles"));
                        LoadedMiles = c.getString(c.getColumnIndex("LoadedMiles"));
                        EndingODO = c.getString(c.getColumnIndex("EndingODO"));
                        TotalMiles = c.getString(c.getColumnIndex("TotalMiles"));
                        ShippingDocuments = c.getString(c.getColumnIndex("ShippingDocuments"));
                        TripNotes = c.getString(c.getColumnIndex("TripNotes"));
                        Shippers = c.getString(c.getColumnIndex("Shippers"));
                        Commodity = c.getString(c.getColumnIndex("Commodity"));
                        TripType = c.getString(c.getColumnIndex("TripType"));
                        TripTypeDescription = c.getString(c.getColumnIndex("TripTypeDescription"));
                        TZAbbreviation = c.getString(c.getColumnIndex("TZAbbreviation"));
                        TimeZoneOffsetHours = c.getInt(c.getColumnIndex("TimeZoneOffsetHours"));
                        Active = c.getString(c.getColumnIndex("Active"));
                        TripIsEnding = false;
                        // The driver and co-driver from the trip are written to both the shared
                        // preferences and the control record, so later screens see the same pair.
                        DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
                        ContentValues valuesATSControl = new ContentValues();
                        valuesATSControl.put("DriverID", Driver1ID);
                        valuesATSControl.put("CoDriverID", Driver2ID);
                        eTrackMobileSharedPreferences.setDriver1ID(Driver1ID);
                        eTrackMobileSharedPreferences.setDriver2ID(Driver2ID);
                        myDCCM.UpdateATSControl(valuesATSControl);
                    }
                    // The cursor is closed only on the normal path; if an exception is thrown
                    // inside the block, this line is skipped.
                    c.close();
                } catch (Exception ex) {
                    Log.d(TAG, "Exception In gettrip: " + ex.toString());
                    returnMsg = "Problem retrieving Trip: " + ex.toString();
                    error = true;
                }
            }
            if (!error) {
                // A successful load always starts a pre-trip inspection with operation "I",
                // replacing the default "U".
                InspectionType = "PRE";
                unhideTabs();
                OperationInspection = "I";
                startingODOEditText.requestFocus();
                // The dropdowns load only after the trip fields are set, so that step sees the
                // loaded trip.
                new getTripDropdownsMult().execute();
            } else {
                // The progress dialog is dismissed and the buttons are enabled here only on error;
                // on success both stay as they are while the dropdowns load.
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                turnOnButtons();
                // No dialog appears for a connection-difficulty message, so the user stays on this
                // screen instead of being sent back.
                if (!isConnectionDifficulty(returnMsg)) {
                    AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
                    returnMsg = "(A002): " + returnMsg;
                    myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The return code is handled only after the user taps OK, before the
                            // activity leaves for the inspections list.
                            RestUtilities.HandleReturnCode(returnCode, InspectionEntryActivity.this, eTrackMobileSharedPreferences);
                            Intent iInspectionsActivity = new Intent(InspectionEntryActivity.this, com.ats.etrackcertified.InspectionsActivity.class);
                            // CLEAR_TOP brings back an existing inspections screen instead of
                            // stacking a new one, and finish() removes this entry screen.
                            iInspectionsActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            iInspectionsActivity.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
                            startActivity(iInspectionsActivity);
                            finish();
                        }
                    });
                    // The dialog cannot be cancelled, so tapping OK is the only way out and the
                    // navigation always runs.
                    myDialog.setCancelable(false);
                    myDialog.show();
                }
            }
        }

        protected ArrayList<String> doInBackground(String... urls) {
            String endPoint = "GetTrip2";
            String url = "";
            ArrayList<String> parameterArrayList = new ArrayList<String>();
            ArrayList<String> returnArrayList;
            // The parameter order is positional: endpoint first, then partner, client, trip
            // number, login, device, token and driver.
            parameterArrayList.add(endPoint);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(TripNumber);
            parameterArrayList.add(loginName);
            parameterArrayList.add(deviceID);
            parameterArrayList.add(token);
            parameterArrayList.add(driverID);
            url = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In GetTrip: Endpoint: " + endPoint);
            ArrayList<String> tripArrayList = new ArrayList<String>();
            // The flag chooses the connected or the disconnected way of running the same request;
            // both return the same message and code list.
            if (AddingTripMustBeConnected) {
                tripArrayList = RestUtilities.ExecuteConnectedUrl(getBaseContext(), url, endPoint);
            } else {
                tripArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
            }
            returnArrayList = tripArrayList;
            return returnArrayList;
        }
    }

    String TAG = "InspectionEntryActivity";
    private String InspectionType = "";
    private String OperationInspection = "U";
    private String TripNumber = "";
    private String TripStartDateTime = "";
    private String TripEndDateTime = "";
    private String VehicleID = "";
    private String VehicleYearModel = "";
    private String TripTrailerID = "";
    private String InspTrailerID = "";
    private String Driver1ID = "";
    private String Driver1Name = "";
    private String Driver2ID = "";
    private String Driver2Name = "";
    private String StartingODO = "";
    private String EmptyMiles = "";
    private String LoadedMiles = "";
    private String EndingODO = "";
    private String TotalMiles = "";
    private String ShippingDocuments = "";
    private String TripNotes = "";
    private String Shippers = "";
    private String Commodity = "";
    private String TripType = "";
    private String TripTypeDescription = "";
    private String Active = "";
    private String TZAbbreviation = "";
    private EditText startingODOEditText = null;
    private int TimeZoneOffsetHours = 0;
    private boolean TripIsEnding = false;
    private boolean AddingTripMustBeConnected = false;
    private boolean certifyAfterSignOff = false;
}
