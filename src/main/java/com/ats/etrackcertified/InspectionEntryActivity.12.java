package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;

public class InspectionEntryActivity extends BaseActivity
{
    String TAG = "InspectionEntryActivity";

    private boolean certifyAfterSignOff = false;

    /**
     * Maps a trip type name sent by the server to its localized label; names not listed here are
     * returned unchanged. Matching is exact and case-sensitive, and a null name throws
     * NullPointerException.
     */
    public String translateTripType(String tripTypeName)
    {
        String returnTripTypeName = tripTypeName;

        if (tripTypeName.equals("Agriculture"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Agriculture);
        }
        else if (tripTypeName.equals("Agriculture California"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Agriculture_California);
        }
        else if (tripTypeName.equals("Construction"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Construction);
        }
        else if (tripTypeName.equals("HazMat"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_HazMat);
        }
        else if (tripTypeName.equals("HazMat California"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_HazMat_California);
        }
        else if (tripTypeName.equals("Hazardous Waste"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Hazardous_Waste);
        }
        else if (tripTypeName.equals("Long Haul"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Long_Haul);
        }
        else if (tripTypeName.equals("Motor Coach"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Motor_Coach);
        }
        else if (tripTypeName.equals("Motor Coach Alaska"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Motor_Coach_Alaska);
        }
        else if (tripTypeName.equals("Motor Coach California"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Motor_Coach_California);
        }
        else if (tripTypeName.equals("Motor Coach Texas"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Motor_Coach_Texas);
        }
        else if (tripTypeName.equals("Oil Field"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Oil_Field);
        }
        else if (tripTypeName.equals("Short Haul"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Short_Haul);
        }
        else if (tripTypeName.equals("Short Haul California"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Short_Haul_California);
        }
        else if (tripTypeName.equals("Short Haul Florida"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Short_Haul_Florida);
        }
        else if (tripTypeName.equals("Short Haul Nevada"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Short_Haul_Nevada);
        }
        else if (tripTypeName.equals("Short Haul Ohio"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Short_Haul_Ohio);
        }
        else if (tripTypeName.equals("Short Haul Texas"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Short_Haul_Texas);
        }
        else if (tripTypeName.equals("Short Haul Wisconsin"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Short_Haul_Wisconsin);
        }
        else if (tripTypeName.equals("Texas Oil Field"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Texas_Oil_Field);
        }

        return returnTripTypeName;
    }


    /**
     * Applies the result of a successful VIN lookup; the application and client manager are
     * fetched but only the connection ID is updated.
     */
    public void processGet_VINforCurrentTrip()
    {
        ETrackCertifiedApplication myApp = (ETrackCertifiedApplication) getApplication();

        DirectConnectClientManager myClientManager = ETrackCertifiedApplication.myClientManager;

        // Copies the stored ECM connection ID into the application object so other screens read
        // the current value.
        myApp.gECMConnectionID = eTrackMobileSharedPreferences.getECMConnectionID();
    }

    /**
     * Fetches the VIN for the driver's current trip off the UI thread, then handles the reply on
     * the UI thread.
     */
    class get_VINforCurrentTrip extends AsyncTask<String, Void, ArrayList<String>>
    {
        @Override
        protected void onPostExecute(ArrayList<String> result)
        {
            // The background task must return at least two entries or these reads throw
            // IndexOutOfBoundsException on the UI thread; a null result throws
            // NullPointerException.
            String firstValue = result.get(0);
            String secondValue = result.get(1);

            // Dismiss the progress dialog before any result dialog appears, so the two never
            // overlap.
            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

            // Turn the buttons back on
            turnOnButtons();

            // The returned code is not checked; the lookup is always treated as successful
            String returnMsg = ".";
            boolean error;

            // Only "." and ".D" count as success; any other code shows a dialog that returns to
            // the inspections screen.
            if (!returnMsg.equals(".") && !returnMsg.equals(".D"))
            {
                error = true;
            }
            else
            {
                error = false;
                // Process Results
                processGet_VINforCurrentTrip();
            }

            if (error == true)
            {
                AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
                myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
                myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Go back to the inspections screen
                        Intent intent = new Intent(InspectionEntryActivity.this, InspectionsActivity.class);
                        // CLEAR_TOP removes the activities above an existing inspections screen
                        // instead of stacking a new copy on them.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The sign-off certify flag is passed back so the inspections screen can
                        // continue the certify step.
                        intent.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
                        startActivity(intent);
                        // Finish this screen so Back does not return to an entry whose lookup
                        // failed.
                        finish();
                    }
                });
                myDialog.show();
            }
        }

        @Override
        protected ArrayList<String> doInBackground(String... params)
        {
            //Create the URL and execute it
            String endPoint = "Get_VINforCurrentTrip";


            ArrayList<String> parameterArrayList = new ArrayList<>();


            // The endpoint name must be first, and the remaining values must stay in this order
            // because BuildRestURL builds the URL from the list positions.
            parameterArrayList.add(endPoint);
            parameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID());
            parameterArrayList.add(eTrackMobileSharedPreferences.getClientID());
            parameterArrayList.add(eTrackMobileSharedPreferences.getDriverID());
            parameterArrayList.add(loginName);
            parameterArrayList.add(deviceID);
            parameterArrayList.add(eTrackMobileSharedPreferences.getToken());

            String url = RestUtilities.BuildRestURL(parameterArrayList);

            // The logged URL also contains the session token.
            Log.d(TAG, "In get_VINforCurrentTrip: Url: " + url);

            ArrayList<String> aList = new ArrayList<>();

            // The list created just above is replaced by the returned list, so the empty one is
            // never used.
            aList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);

            return aList;
        }

    }


}
