package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;

import java.util.ArrayList;

public class InspectionEntryActivity extends BaseActivity
{

    String TAG = "InspectionEntryActivity";
    private boolean TripIsEnding = false;

    private Button btnBack = null;
    private Button btnSaveTrip = null;
    private Button btnSignOffMechanic = null;
    private Button btnSignOffReviewing = null;
    private Button btnCancelDriver = null;
    private Button btnCancelMechanic = null;
    private Button btnCancelReviewing = null;
    private Button btnDashboardDriver = null;
    private Button btnDashboardMechanic = null;
    private Button btnDashboardReviewing = null;
    private Button btnDashboard = null;

    private TabHost inspectionTabHost = null;

    private Spinner tripTypeSpinner = null;
    private Spinner truckUnitSpinner = null;
    private Spinner driverNo1Spinner = null;
    private Spinner driverNo2Spinner = null;

    //Trip
    private ArrayList<String> tripTypeIDArrayList = new ArrayList<String>();
    private ArrayList<String> tripTypeDescriptionArrayList = new ArrayList<String>();
    private ArrayList<String> tripTypeDescription_Translated_ArrayList = new ArrayList<String>();
    private ArrayList<String> vehicleIDsArrayList = new ArrayList<String>();
    private ArrayList<String> yearModelArrayList = new ArrayList<String>();
    private ArrayList<String> driverNamesArrayList = new ArrayList<String>();
    private ArrayList<String> driverIDsArrayList = new ArrayList<String>();
    private ArrayList<String> driverNames2ArrayList = new ArrayList<String>();
    private ArrayList<String> driverIDs2ArrayList = new ArrayList<String>();

    private ArrayAdapter<String> tripTypeAdapter;
    private ArrayAdapter<String> truckUnitAdapter;
    private ArrayAdapter<String> driverNo1Adapter;
    private ArrayAdapter<String> driverNo2Adapter;

    private RadioButton preTripRadioButton = null;
    private RadioButton interimRadioButton = null;
    private RadioButton postTripRadioButton = null;
    private RadioButton aboveDefectsCorrectedRadioButton = null;
    private RadioButton aboveDefectsNotNeedBeRadioButton = null;

    private EditText tripNumberEditText = null;
    private EditText inspDateEditText = null;
    private EditText startingODOEditText = null;
    private EditText endingODOEditText = null;
    private EditText milesTodayEditText = null;
    private EditText trailerNoEditText = null;
    private EditText billOfLadingNumbersEditText = null;
    private EditText shipperEditText = null;
    private EditText commodityEditText = null;
    private EditText startingODOForTripEditText = null;
    private EditText endingODOForTripEditText = null;
    private EditText totalMilesForTripEditText = null;
    private EditText currentTrailerNoEditText = null;
    private EditText mechanicInitialsEditText = null;
    private EditText reviewingInitialsEditText = null;

    private TextView startingODOTextView = null;
    private TextView endingODOTextView = null;
    private TextView milesTodayTextView = null;

    private TextView forMechanicTextView = null;
    private TextView forMechanicSignoffTextView = null;
    private TextView forMechanicInitialsTextView = null;
    private TextView mechanicNotSignedoffTextView = null;
    private TextView forReviewingTextView = null;
    private TextView forReviewingSignoffTextView = null;
    private TextView forReviewingInitialsTextView = null;
    private TextView reviewingNotSignedoffTextView = null;

    private TextView tripNumberTextView = null;
    private TextView inspDateTextView = null;

    private TextView onlyCheckItemsThatFailInspectionTextView = null;

    //Other variables
    private String TripStartDateTime = "";
    private String TripEndDateTime = "";
    private String VehicleID = "";
    private String VehicleYearModel = "";
    private String TripTrailerID = "";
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

    private String TripNumber = "";
    private String InspectionType = "";
    private String InspectionDateTime = "";
    private String InspectionFailed = "";
    private String InspTrailerID = "";
    private String MechanicSignoff = "";
    private String ReviewingSignoff = "";

    private String TZAbbreviation = "";
    private int TimeZoneOffsetHours = 0;

    private String OperationTrip = "";

    private boolean certifyAfterSignOff = false;

    /**
     * Loads the trip named by TripNumber for the current user and shows only its header for
     * editing, with the inspection tabs hidden. On a missing row or a read error, the user sees an
     * alert whose only button returns to InspectionsActivity, and no field is filled.
     */
    public void setupExistingTrip()
    {
        String errorStr = "";
        String query = "";

        disableFields();

        //Hide all tabs, show specific tabs as needed
        hideTabs();

        enableFields();
        btnBack.setVisibility(View.VISIBLE);
        btnDashboard.setVisibility(View.VISIBLE);

        // "U" marks this as an update of an existing trip, as opposed to creating a new one.
        OperationTrip = "U";
        TripIsEnding = false;

        try
        {
            query = "SELECT * FROM GetTrip" +
                    " WHERE TripNumber = ?"  +
                    " AND UserID = ? ";

            // Filtering on UserID as well as TripNumber keeps a trip number that belongs to
            // another user from loading here. Only the first matching row is read.
            Cursor resultsTrip = this.database.rawQuery(query, new String[]{this.TripNumber, eTrackMobileSharedPreferences.getCurrentUserID()});

            if (resultsTrip.moveToFirst())
            {
                TripNumber = resultsTrip.getString(resultsTrip.getColumnIndex("TripNumber"));
                TripStartDateTime = resultsTrip.getString(resultsTrip.getColumnIndex("TripStartDateTime"));
                TripEndDateTime = resultsTrip.getString(resultsTrip.getColumnIndex("TripEndDateTime"));
                VehicleID = resultsTrip.getString(resultsTrip.getColumnIndex("VehicleID"));
                VehicleYearModel = resultsTrip.getString(resultsTrip.getColumnIndex("VehicleYearModel"));
                TripTrailerID = resultsTrip.getString(resultsTrip.getColumnIndex("TrailerID"));
                Driver1ID = resultsTrip.getString(resultsTrip.getColumnIndex("Driver1ID"));
                Driver1Name = resultsTrip.getString(resultsTrip.getColumnIndex("Driver1Name"));
                Driver2ID = resultsTrip.getString(resultsTrip.getColumnIndex("Driver2ID"));
                Driver2Name = resultsTrip.getString(resultsTrip.getColumnIndex("Driver2Name"));
                StartingODO = resultsTrip.getString(resultsTrip.getColumnIndex("StartingODO"));
                EmptyMiles = resultsTrip.getString(resultsTrip.getColumnIndex("EmptyMiles"));
                LoadedMiles = resultsTrip.getString(resultsTrip.getColumnIndex("LoadedMiles"));
                EndingODO = resultsTrip.getString(resultsTrip.getColumnIndex("EndingODO"));
                TotalMiles = resultsTrip.getString(resultsTrip.getColumnIndex("TotalMiles"));
                ShippingDocuments = resultsTrip.getString(resultsTrip.getColumnIndex("ShippingDocuments"));
                TripNotes = resultsTrip.getString(resultsTrip.getColumnIndex("TripNotes"));
                Shippers = resultsTrip.getString(resultsTrip.getColumnIndex("Shippers"));
                Commodity = resultsTrip.getString(resultsTrip.getColumnIndex("Commodity"));
                TripType = resultsTrip.getString(resultsTrip.getColumnIndex("TripType"));
                TripTypeDescription = resultsTrip.getString(resultsTrip.getColumnIndex("TripTypeDescription"));
                TZAbbreviation = resultsTrip.getString(resultsTrip.getColumnIndex("TZAbbreviation"));
                // Read with getInt, so a null column yields 0, not null.
                TimeZoneOffsetHours = resultsTrip.getInt(resultsTrip.getColumnIndex("TimeZoneOffsetHours"));
                Active = resultsTrip.getString(resultsTrip.getColumnIndex("Active"));
            }
            else
            {
                errorStr = getString(R.string.InspectionEntry_Could_not_read_trip_information);
            }
            // The close is skipped if a getter throws, because it is not in a finally block. The
            // catch then only logs the error and reports it.
            resultsTrip.close();
        }
        catch (Exception e)
        {
            Log.d(TAG, "Problem reading trip: " + e.toString());
            errorStr = getString(R.string.InspectionEntry_Problem_reading_trip) + " " + e.toString();
        }

        // An empty errorStr means the read succeeded. Both the no-row case and the exception case
        // set it to a non-empty message.
        if (errorStr.length() != 0)
        {
            //show message in alert box
            AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
            myDialog.setMessage(errorStr);
            myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // FLAG_ACTIVITY_CLEAR_TOP returns to an InspectionsActivity already on the
                    // stack instead of adding another one. The certify flag is passed back so that
                    // screen keeps its state.
                    Intent trip = new Intent(InspectionEntryActivity.this, InspectionsActivity.class);
                    trip.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    trip.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
                    startActivity(trip);
                    finish();
                }
            });
            // Not cancelable, so the only way out is OK, which always leaves this screen.
            myDialog.setCancelable(false);
            myDialog.show();
        }
        else
        {
            //Show data in trip header edit text fields
            billOfLadingNumbersEditText.requestFocus();

            tripNumberEditText.setText(TripNumber);
            trailerNoEditText.setText(TripTrailerID);
            billOfLadingNumbersEditText.setText(ShippingDocuments);
            shipperEditText.setText(Shippers);
            commodityEditText.setText(Commodity);

            startingODOForTripEditText.setText(StartingODO);
            endingODOForTripEditText.setText(EndingODO);
            totalMilesForTripEditText.setText(TotalMiles);

            //Restore driver IDs
            driverNamesArrayList.clear();
            driverIDsArrayList.clear();
            driverNamesArrayList.add(Driver1Name);
            driverIDsArrayList.add(Driver1ID);
            // setSelection is called before notifyDataSetChanged. The index is valid anyway, since
            // the list has already been refilled.
            driverNo1Spinner.setSelection(0);
            driverNo1Adapter.notifyDataSetChanged();

            driverNames2ArrayList.clear();
            driverIDs2ArrayList.clear();
            // Index 0 is a blank entry meaning "no second driver". Index 1 is the stored driver 2,
            // so selecting 1 only when Driver2ID is non-empty leaves the spinner blank for solo
            // trips. The same blank-then-stored pattern is used below for vehicle and trip type.
            driverNames2ArrayList.add("");
            driverIDs2ArrayList.add("");
            driverNames2ArrayList.add(Driver2Name);
            driverIDs2ArrayList.add(Driver2ID);
            // Driver2ID comes straight from getString, so a NULL column makes this equals call
            // throw. It is outside the try block.
            if (!Driver2ID.equals(""))
            {
                driverNo2Spinner.setSelection(1);
            }
            driverNo2Adapter.notifyDataSetChanged();

            //Restore vehicle IDs
            yearModelArrayList.clear();
            vehicleIDsArrayList.clear();
            // Each of the three parallel lists gets the same blank-first layout, so a spinner
            // position indexes all of them alike.
            yearModelArrayList.add("");
            vehicleIDsArrayList.add("");
            yearModelArrayList.add(VehicleYearModel);
            vehicleIDsArrayList.add(VehicleID);
            if (!VehicleID.equals(""))
            {
                truckUnitSpinner.setSelection(1);
            }
            truckUnitAdapter.notifyDataSetChanged();

            //Restore trip type
            tripTypeIDArrayList.clear();
            tripTypeDescriptionArrayList.clear();
            tripTypeDescription_Translated_ArrayList.clear();
            tripTypeIDArrayList.add("");
            tripTypeDescriptionArrayList.add("");
            tripTypeDescription_Translated_ArrayList.add("");
            tripTypeIDArrayList.add(TripType);
            tripTypeDescriptionArrayList.add(TripTypeDescription);
            // The translated list feeds the spinner text. tripTypeIDArrayList and
            // tripTypeDescriptionArrayList keep the untranslated values at the same index.
            tripTypeDescription_Translated_ArrayList.add(translateTripType(TripTypeDescription));
            if (!TripType.equals(""))
            {
                tripTypeSpinner.setSelection(1);
            }
            tripTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts the screen into header-only mode: the save button is shown, inspection-only fields are
     * hidden, and tabs 1 to 5 are hidden so that only tab 0 (the trip header) can be reached. This
     * assumes the tab widget has at least six children.
     */
    public void hideTabs()
    {
        btnSaveTrip.setVisibility(View.VISIBLE);

        //Set invisible buttons and fields
        preTripRadioButton.setVisibility(View.GONE);
        interimRadioButton.setVisibility(View.GONE);
        postTripRadioButton.setVisibility(View.GONE);
        tripNumberEditText.setVisibility(View.GONE);
        inspDateEditText.setVisibility(View.GONE);
        startingODOEditText.setVisibility(View.GONE);
        endingODOEditText.setVisibility(View.GONE);
        milesTodayEditText.setVisibility(View.GONE);
        startingODOTextView.setVisibility(View.GONE);
        endingODOTextView.setVisibility(View.GONE);
        milesTodayTextView.setVisibility(View.GONE);
        tripNumberTextView.setVisibility(View.GONE);
        inspDateTextView.setVisibility(View.GONE);

        // The driver 1 spinner stays disabled in header mode.
        driverNo1Spinner.setEnabled(false);

        //Hide Tab Widgets
        inspectionTabHost.getTabWidget().getChildAt(1).setVisibility(4);
        inspectionTabHost.getTabWidget().getChildAt(2).setVisibility(4);
        inspectionTabHost.getTabWidget().getChildAt(3).setVisibility(4);
        inspectionTabHost.getTabWidget().getChildAt(4).setVisibility(4);
        inspectionTabHost.getTabWidget().getChildAt(5).setVisibility(4);

    }

    /**
     * Puts the screen into inspection mode: save is hidden, back and dashboard are hidden, tabs 1
     * to 5 are shown, the header is locked, and the inspection date is stamped with the current
     * time in the driver's time zone.
     */
    public void unhideTabs()
    {
        ETrackCertifiedApplication myApp = (ETrackCertifiedApplication) getApplication();

        // Back and dashboard are INVISIBLE, not GONE, so the layout does not shift. Navigation
        // moves to the per-section cancel and dashboard buttons chosen below.
        btnSaveTrip.setVisibility(View.GONE);

        btnBack.setVisibility(View.INVISIBLE);
        btnDashboard.setVisibility(View.INVISIBLE);

        // Drivers on paper DVIR do not get the "only check failed items" hint.
        if (Drivers.getCurrentDriverUsePaperDVIR(eTrackMobileSharedPreferences))
        {
            onlyCheckItemsThatFailInspectionTextView.setVisibility(View.INVISIBLE);
        }
        else
        {
            onlyCheckItemsThatFailInspectionTextView.setVisibility(View.VISIBLE);
        }

        preTripRadioButton.setVisibility(View.VISIBLE);
        // Interim visibility depends on InspectionType, which must be set before this call.
        SetUpInterim(InspectionType);
        postTripRadioButton.setVisibility(View.VISIBLE);
        tripNumberEditText.setVisibility(View.VISIBLE);
        inspDateEditText.setVisibility(View.VISIBLE);
        startingODOEditText.setVisibility(View.VISIBLE);
        endingODOEditText.setVisibility(View.VISIBLE);
        milesTodayEditText.setVisibility(View.VISIBLE);
        startingODOTextView.setVisibility(View.VISIBLE);
        endingODOTextView.setVisibility(View.VISIBLE);
        milesTodayTextView.setVisibility(View.VISIBLE);
        tripNumberTextView.setVisibility(View.VISIBLE);
        inspDateTextView.setVisibility(View.VISIBLE);

        //Show Tab Widgets
        inspectionTabHost.getTabWidget().getChildAt(1).setVisibility(View.VISIBLE);
        inspectionTabHost.getTabWidget().getChildAt(2).setVisibility(View.VISIBLE);
        inspectionTabHost.getTabWidget().getChildAt(3).setVisibility(View.VISIBLE);
        inspectionTabHost.getTabWidget().getChildAt(4).setVisibility(View.VISIBLE);
        inspectionTabHost.getTabWidget().getChildAt(5).setVisibility(View.VISIBLE);

        disableHeader();
        enableFields();
        // InspectionDateTime is overwritten every time this runs, so re-entering inspection mode
        // re-stamps the date.
        InspectionDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsDisplayString1(eTrackMobileSharedPreferences.getDriverTimeZoneName());
        tripNumberEditText.setText(TripNumber);
        inspDateEditText.setText(InspectionDateTime);
        // These four were made VISIBLE above and are hidden again here. Ending ODO and miles today
        // do not apply while the inspection is being entered. The later feed-ODO check can still
        // change them to GONE.
        endingODOEditText.setVisibility(View.INVISIBLE);
        milesTodayEditText.setVisibility(View.INVISIBLE);
        endingODOTextView.setVisibility(View.INVISIBLE);
        milesTodayTextView.setVisibility(View.INVISIBLE);

        //Fill in Bill of Ladings and Shippers
        trailerNoEditText.setText(TripTrailerID);
        billOfLadingNumbersEditText.setText(ShippingDocuments);
        shipperEditText.setText(Shippers);
        commodityEditText.setText(Commodity);

        startingODOForTripEditText.setText(StartingODO);
        endingODOForTripEditText.setText(EndingODO);
        totalMilesForTripEditText.setText(TotalMiles);
        currentTrailerNoEditText.setText(InspTrailerID);

        // The mechanic and reviewing sign-off sections appear only when the inspection failed and
        // the preferences require reviewing sign-off. Otherwise every sign-off control is hidden.
        // Comparisons are exact and case-sensitive against "True".
        if (InspectionFailed.equals("True") && (eTrackMobileSharedPreferences.getReviewingSignoffRequired() == 1))
        {
            // The sign-off buttons are always INVISIBLE here. Only the "not signed off" labels
            // show, which mark the pending step.
            btnSignOffMechanic.setVisibility(View.INVISIBLE);
            forMechanicTextView.setVisibility(View.VISIBLE);
            mechanicNotSignedoffTextView.setVisibility(View.VISIBLE);
            forMechanicSignoffTextView.setVisibility(View.VISIBLE);
            mechanicInitialsEditText.setVisibility(View.INVISIBLE);
            forMechanicInitialsTextView.setVisibility(View.INVISIBLE);

            aboveDefectsCorrectedRadioButton.setVisibility(View.VISIBLE);
            aboveDefectsNotNeedBeRadioButton.setVisibility(View.VISIBLE);

            // Reviewing is shown as pending only after the mechanic has signed and while reviewing
            // has not. It is hidden both before mechanic sign-off and after reviewing sign-off.
            if (MechanicSignoff.equals("True"))
            {
                if (!ReviewingSignoff.equals("True"))
                {
                    btnSignOffReviewing.setVisibility(View.INVISIBLE);
                    forReviewingTextView.setVisibility(View.VISIBLE);
                    reviewingNotSignedoffTextView.setVisibility(View.VISIBLE);
                    forReviewingSignoffTextView.setVisibility(View.VISIBLE);
                    reviewingInitialsEditText.setVisibility(View.INVISIBLE);
                    forReviewingInitialsTextView.setVisibility(View.INVISIBLE);
                }
                else
                {
                    btnSignOffReviewing.setVisibility(View.INVISIBLE);
                    forReviewingTextView.setVisibility(View.INVISIBLE);
                    reviewingNotSignedoffTextView.setVisibility(View.INVISIBLE);
                    forReviewingSignoffTextView.setVisibility(View.INVISIBLE);
                    reviewingInitialsEditText.setVisibility(View.INVISIBLE);
                    forReviewingInitialsTextView.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                btnSignOffReviewing.setVisibility(View.INVISIBLE);
                forReviewingTextView.setVisibility(View.INVISIBLE);
                reviewingNotSignedoffTextView.setVisibility(View.INVISIBLE);
                forReviewingSignoffTextView.setVisibility(View.INVISIBLE);
                reviewingInitialsEditText.setVisibility(View.INVISIBLE);
                forReviewingInitialsTextView.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            btnSignOffMechanic.setVisibility(View.INVISIBLE);
            forMechanicTextView.setVisibility(View.INVISIBLE);
            mechanicNotSignedoffTextView.setVisibility(View.INVISIBLE);
            forMechanicSignoffTextView.setVisibility(View.INVISIBLE);
            mechanicInitialsEditText.setVisibility(View.INVISIBLE);
            forMechanicInitialsTextView.setVisibility(View.INVISIBLE);

            aboveDefectsCorrectedRadioButton.setVisibility(View.INVISIBLE);
            aboveDefectsNotNeedBeRadioButton.setVisibility(View.INVISIBLE);

            btnSignOffReviewing.setVisibility(View.INVISIBLE);
            forReviewingTextView.setVisibility(View.INVISIBLE);
            reviewingNotSignedoffTextView.setVisibility(View.INVISIBLE);
            forReviewingSignoffTextView.setVisibility(View.INVISIBLE);
            reviewingInitialsEditText.setVisibility(View.INVISIBLE);
            forReviewingInitialsTextView.setVisibility(View.INVISIBLE);

        }


        //Hide All Cancel and Dashboard Buttons
        btnCancelDriver.setVisibility(View.INVISIBLE);
        btnCancelMechanic.setVisibility(View.INVISIBLE);
        btnCancelReviewing.setVisibility(View.INVISIBLE);

        btnDashboardDriver.setVisibility(View.INVISIBLE);
        btnDashboardMechanic.setVisibility(View.INVISIBLE);
        btnDashboardReviewing.setVisibility(View.INVISIBLE);

        //Show Certain Cancel and Dashboard Buttons When Needed
        if (forReviewingTextView.getVisibility() == View.VISIBLE)
        {
            btnCancelReviewing.setVisibility(View.VISIBLE);
            btnDashboardReviewing.setVisibility(View.VISIBLE);
        }
        else if (forMechanicTextView.getVisibility() == View.VISIBLE)
        {
            btnCancelMechanic.setVisibility(View.VISIBLE);
            btnDashboardMechanic.setVisibility(View.VISIBLE);
        }
        else
        {
            btnCancelDriver.setVisibility(View.VISIBLE);
            btnDashboardDriver.setVisibility(View.VISIBLE);
        }

        // With feed ODO enabled, odometers come from the connection, so the manual starting and
        // ending ODO fields are removed. "Manual Log" means no feed is available, and the fields
        // stay. gECMConnectionID must not be null here.
        if (eTrackMobileSharedPreferences.getTripUseFeedODO() == 1 && !myApp.gECMConnectionID.equalsIgnoreCase("Manual Log"))
        {
            // GONE here overrides the earlier INVISIBLE or VISIBLE settings. It runs last so that
            // it takes precedence over them.
            startingODOTextView.setVisibility(View.GONE);
            startingODOEditText.setVisibility(View.GONE);

            endingODOTextView.setVisibility(View.GONE);
            endingODOEditText.setVisibility(View.GONE);
        }
    }

}
