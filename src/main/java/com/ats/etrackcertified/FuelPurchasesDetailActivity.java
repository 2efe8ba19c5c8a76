/*
 * Shows one fuel purchase for a vehicle and lets the driver add, edit or delete it. onCreate wires
 * the buttons and state spinner, then uses the launching extras to pick add or edit mode;
 * setupAddPurchase or setupEditPurchase fills the screen and the shared fields from local SQLite
 * views filtered by the current user. Each resume starts getRS_State, whose completion refills the
 * state spinner from the local GetRS_State table. Save and delete each send the shared fields to a
 * REST endpoint on a background task, and only a ".D" reply makes processSave_IFTAFuelPurchase or
 * processDelete_IFTAFuelPurchase change the local Get_IFTAFuelPurchases table before the screen
 * returns to FuelPurchasesActivity.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Fields such as database, progressDialog, the header views and the session values partnerID,
 * clientID, deviceID, token, loginName and driverID are inherited, not declared here.
 */
public class FuelPurchasesDetailActivity extends BaseActivity {

    // Global Variables
    private static final String TAG = "FuelPurchasesDetail";

    // Textviews
    private TextView purchaseDateTextView, tripNumberTextView, vehicleIDTextView, vehicleLabelTextView, vinTextView, fuelTypeTextView,
            fuelUnitTextView, countryTextView;
    /**
     * These inputs are read only when Save is pressed; city is editable while country is
     * display-only.
     */
    private EditText unitsPurchasedEditText, purchasePriceEditText, noteEditText, cityEditText;

    //Buttons
    private Button btnSave = null, btnBack = null, btnDelete = null, btnDashboard = null;

    // Variables
    private String vehicleID = "", vehicleLabel = "", vIN = "",  fuelTypeCode = "", countryCode = "", city = "", stateCode = "", fuelUnit = "", fuelTypeDescription = "", purchaseDate = "";
    /**
     * True when the "IsAdd" extra says so or when no extras arrive; it decides which setup method
     * runs and whether Delete sends a request.
     */
    private boolean isAdd = false;
    /**
     * tripNumber is read from shared preferences while the object is constructed, before onCreate
     * runs. Add mode copies it into fuelPurchaseTripNumber; edit mode replaces that with the
     * stored row's TripNumber. operation is "I" or "U", set by the setup methods, sent to the
     * server as is and used to pick the local write branch.
     */
    private String tripNumber = eTrackMobileSharedPreferences.getTripNumber(), fuelPurchaseTripNumber = "", operation = "";
    /**
     * Together with purchaseDate and the current user ID this identifies the purchase row; it
     * stays 0 in add mode.
     */
    private int  sequence = 0;
    /**
     * purchaseID is empty for a new purchase and loaded from the stored row when editing; it is
     * sent back on save.
     */
    private String purchaseID = "", unitsPurchased = "", purchasePrice = "", note = "";

    /**
     * Parallel lists: the name at index i belongs to the code at index i. Index 0 is an empty
     * placeholder in both, so a spinner position maps directly to a code.
     */
    private ArrayList<String> stateNameArrayList = new ArrayList<>(), stateCodeArrayList = new ArrayList<>();
    private Spinner stateSpinner = null;
    /**
     * The adapter wraps stateNameArrayList itself, so processGetRS_State edits that list in place
     * and then notifies the adapter.
     */
    private ArrayAdapter<String> stateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_purchases_detail);
        // The database must be set before the setup methods at the end of onCreate query it.
        database = ETrackCertifiedApplication.getDatabase();

        //region Variable Initialize
        btnSave = (Button) findViewById(R.id.btnSave_FuelPurchasesDetail);
        btnBack = (Button) findViewById(R.id.btnBack_FuelPurchasesDetail);
        btnDelete = (Button) findViewById(R.id.btnDelete_FuelPurchasesDetail);
        btnDashboard = (Button) findViewById(R.id.btnDashboard);

        stateSpinner = (Spinner) findViewById(R.id.spn_fpd_StateDisplay);
        cityEditText = (EditText) findViewById(R.id.et_fpd_CityDisplay);

        vehicleIDTextView = (TextView) findViewById(R.id.tv_fpd_VehicleID_Display);
        vehicleLabelTextView = (TextView) findViewById(R.id.tv_fpd_VehicleLabel_Display);
        vinTextView = (TextView) findViewById(R.id.tv_fpd_VIN_Display);
        fuelTypeTextView = (TextView) findViewById(R.id.tv_fpd_Fuel_Type_Display);
        fuelUnitTextView = (TextView) findViewById(R.id.tv_fpd_Fuel_Unit_Display);
        purchaseDateTextView = (TextView) findViewById(R.id.tv_fpd_Purchase_Date_Display);
        countryTextView = (TextView) findViewById(R.id.tv_fpd_Country_Display);
        tripNumberTextView = (TextView) findViewById(R.id.tv_fpd_Trip_Number_Display);

        unitsPurchasedEditText = (EditText) findViewById(R.id.et_fpd_Units_Purchased);
        purchasePriceEditText = (EditText) findViewById(R.id.et_fpd_Purchase_Price);
        noteEditText = (EditText) findViewById(R.id.et_fpd_Note);

        tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle = (TextView) findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime = (TextView) findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue = (TextView) findViewById(R.id.tvFMCSAValue);

        // The header manager receives the header views, the driver's time zone abbreviation and
        // the preferences, then is started and told to refresh the current status text.
        mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);

        mySHM.start();

        mySHM.updateCurrentStatus();
        //endregion

        //region Save Button
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                saveFuelPurchase();
            }
        });
        //endregion

        //region Delete Button
        btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // A new purchase has no stored row yet, so in add mode a message is shown and no
                // delete request is sent.
                if (!isAdd) { deleteFuelPurchase();
                } else {
                    AlertDialog myDialog = new AlertDialog.Builder(FuelPurchasesDetailActivity.this).create();
                    myDialog.setMessage(getString(R.string.sql_id_does_not_exist));
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dlg, int sumthin) {}}); myDialog.show();
                }
            }
        });
        //endregion

        //region Back Button
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // CLEAR_TOP with finish() removes this screen; the current date and vehicle go
                // back as extras.
                Intent intent = new Intent(FuelPurchasesDetailActivity.this, FuelPurchasesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("PurchaseDate", purchaseDate);
                intent.putExtra("VehicleID", vehicleID);

                startActivity(intent);
                finish();
            }
        });
        //endregion

        //region Dashboard Button
        btnDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FuelPurchasesDetailActivity.this, MainMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        //endregion

        //region State Fill
        stateNameArrayList.add("");
        stateCodeArrayList.add("");

        stateAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_3, stateNameArrayList);
        stateAdapter.setDropDownViewResource(R.layout.spinner_dropdown_textview);
        stateSpinner.setAdapter(stateAdapter);
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // While only the placeholder exists, selection events (such as the first one for
                // position 0) are ignored, so the stateCode loaded by the setup methods is not
                // replaced with "" before processGetRS_State can preselect it.
                if (stateCodeArrayList.size() > 1) {
                    // arg2 is the selected position; because both lists are filled together it
                    // indexes the matching code, and position 0 yields "".
                    stateCode = stateCodeArrayList.get(arg2);
                    Log.d(TAG, "stateCode " + stateCode);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {}
        });
        //endregion

        //region Bundle
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isAdd = extras.getBoolean("IsAdd");
            purchaseDate = extras.getString("PurchaseDate");
            vehicleID = extras.getString("VehicleID");

            if (!isAdd) {
                // Sequence must be set before setupEditPurchase, which uses it to find the stored
                // row.
                sequence = extras.getInt("Sequence");
                setupEditPurchase();
            } else {
                setupAddPurchase();
            }
        } else {
            // With no extras the screen opens as a new purchase for today's date in the driver's
            // time zone and the vehicle held in preferences.
            String DateToday = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
            purchaseDate = ETrackCertifiedUtilities.getDateOnlyAsString(DateToday, 0);
            isAdd = true;
            vehicleID = eTrackMobileSharedPreferences.getVehicleID();
            setupAddPurchase();
        }
        //endregion
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume follows onCreate, so the state list is loaded after the setup methods have set
        // stateCode, which lets processGetRS_State preselect it.
        myScreenName = getString(R.string.GLOBAL_Fuel_Purchase_Details);
        setHeader(myScreenName);

        // This dialog is dismissed in getRS_State.onPostExecute.
        progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog, getString(R.string.GLOBAL_Getting_Record_and_Image));
        new getRS_State().execute();
    }

    /**
     * Prepares the screen for a new purchase: clears the identifying fields, shows the date and
     * current trip, then loads vehicle details and default location from GetRSDriverTripVehicles
     * and finally the fuel type description.
     */
    public void setupAddPurchase() {
        Log.d(TAG,"setupAddPurchase "+vehicleID);

        // Operation "I" with sequence 0 and an empty purchaseID marks the save request as a new
        // record.
        operation = "I";
        sequence = 0;
        purchaseID = "";
        fuelPurchaseTripNumber = tripNumber;

        purchaseDateTextView.setText(purchaseDate);
        tripNumberTextView.setText(fuelPurchaseTripNumber);

        try {
            // Only the first matching row is used. If none matches, the text views keep their
            // layout values and the fields keep whatever they held before.
            Cursor c = database.rawQuery("SELECT * FROM GetRSDriverTripVehicles WHERE VehicleID = ? " + " AND UserID = ? ", new String[]{vehicleID, eTrackMobileSharedPreferences.getCurrentUserID()});

            if (c.moveToNext()) {
                Log.d(TAG, "RECORD");

                vehicleLabel = c.getString(c.getColumnIndex("VehicleLabel"));
                vIN = c.getString(c.getColumnIndex("VIN"));
                fuelTypeCode = c.getString(c.getColumnIndex("FuelType"));
                countryCode = c.getString(c.getColumnIndex("CountryCode"));
                stateCode = c.getString(c.getColumnIndex("StateCode"));
                city = c.getString(c.getColumnIndex("City"));

                vehicleIDTextView.setText(vehicleID);
                vehicleLabelTextView.setText(vehicleLabel);
                vinTextView.setText(vIN);

                // Country "CA" gives Litres and any other code, including "", gives Gallons. A
                // null country code throws inside this try; the exception is logged and the views
                // after it in this block stay unset.
                if (countryCode.equals("CA")) { fuelUnit = "Litres";
                } else { fuelUnit = "Gallons"; }

                fuelUnitTextView.setText(fuelUnit);
                countryTextView.setText(countryCode);
                cityEditText.setText(city);
            }
            c.close();
        } catch (Exception e) { Log.d(TAG, "Exception (M01): " + e.toString()); }

        try {
            // This second query needs the fuelTypeCode read by the first one, so the two must run
            // in this order; it only supplies the fuel type description.
            Cursor c = database.rawQuery("SELECT * FROM GetRSDriverTripVehicles WHERE FuelType = ? AND VehicleID = ? "+ " AND UserID = ? ", new String[]{fuelTypeCode, vehicleID, eTrackMobileSharedPreferences.getCurrentUserID()});

            if (c.moveToNext()) {
                Log.d(TAG, "RECORD");

                fuelTypeDescription = c.getString(c.getColumnIndex("FuelTypeDescription"));

                fuelTypeTextView.setText(fuelTypeDescription);
            }
            c.close();
        } catch (Exception e) { Log.d(TAG, "Exception (M01): " + e.toString()); }
    }

    /**
     * Loads an existing purchase for editing: first the stored purchase by date, sequence and
     * user, then the vehicle details and fuel type description the same way as add mode.
     */
    public void setupEditPurchase() {
        Log.d(TAG, "setupEditPurchase");

        operation = "U";

        try {
            // purchaseDate is compared to PurchaseDateFormatted exactly as received in the extras.
            Cursor c = database.rawQuery("SELECT * FROM Get_IFTAFuelPurchases WHERE PurchaseDateFormatted = ? AND Sequence = ? "+ " AND UserID = ? ", new String[]{purchaseDate, Integer.toString(sequence), eTrackMobileSharedPreferences.getCurrentUserID()});

            if (c.moveToNext()) {
                Log.d(TAG, "RECORD");

                purchaseID = c.getString(c.getColumnIndex("PurchaseID"));
                fuelPurchaseTripNumber = c.getString(c.getColumnIndex("TripNumber"));
                unitsPurchased = c.getString(c.getColumnIndex("Units"));
                purchasePrice = c.getString(c.getColumnIndex("PurchaseAmount"));
                note = c.getString(c.getColumnIndex("Notes"));
                // State and city come from the stored purchase, not the vehicle; the vehicle query
                // below leaves them alone.
                stateCode = c.getString(c.getColumnIndex("StateCode"));
                city = c.getString(c.getColumnIndex("City"));

                purchaseDateTextView.setText(purchaseDate);
                tripNumberTextView.setText(fuelPurchaseTripNumber);
                unitsPurchasedEditText.setText(unitsPurchased);
                purchasePriceEditText.setText(purchasePrice);
                noteEditText.setText(note);
                cityEditText.setText(city);
            }
            c.close();
        } catch (Exception e) { Log.d(TAG, "Exception (M01): " + e.toString()); }

        try {
            Cursor c = database.rawQuery("SELECT * FROM GetRSDriverTripVehicles WHERE VehicleID = ? "+ " AND UserID = ? ", new String[]{vehicleID, eTrackMobileSharedPreferences.getCurrentUserID()});

            if (c.moveToNext()) {
                Log.d(TAG, "RECORD");

                // vehicleID is overwritten with the row's value, which is the one the query just
                // matched on.
                vehicleID = c.getString(c.getColumnIndex("VehicleID"));
                vehicleLabel = c.getString(c.getColumnIndex("VehicleLabel"));
                vIN = c.getString(c.getColumnIndex("VIN"));
                fuelTypeCode = c.getString(c.getColumnIndex("FuelType"));
                countryCode = c.getString(c.getColumnIndex("CountryCode"));

                vehicleIDTextView.setText(vehicleID);
                vehicleLabelTextView.setText(vehicleLabel);
                vinTextView.setText(vIN);

                if (countryCode.equals("CA")) { fuelUnit = "Litres";
                } else {fuelUnit = "Gallons";}

                fuelUnitTextView.setText(fuelUnit);
                countryTextView.setText(countryCode);
            }
            c.close();
        } catch (Exception e) { Log.d(TAG, "Exception (M01): " + e.toString()); }

        try {
            Cursor c = database.rawQuery("SELECT * FROM GetRSDriverTripVehicles WHERE FuelType = ? AND VehicleID = ? "+ " AND UserID = ? ", new String[]{fuelTypeCode, vehicleID, eTrackMobileSharedPreferences.getCurrentUserID()});

            if (c.moveToNext()) {
                Log.d(TAG, "RECORD");

                fuelTypeDescription = c.getString(c.getColumnIndex("FuelTypeDescription"));

                fuelTypeTextView.setText(fuelTypeDescription);
            }
            c.close();
        } catch (Exception e) { Log.d(TAG, "Exception (M01): " + e.toString()); }
    }

    /**
     * Copies the form into the fields, checks that units and price are filled in, and only then
     * starts the save request.
     */
    private void saveFuelPurchase() {
        //region variable
        city = cityEditText.getText().toString();
        unitsPurchased = unitsPurchasedEditText.getText().toString();
        purchasePrice = purchasePriceEditText.getText().toString();
        note = noteEditText.getText().toString();
        //endregion

        //region Validation
        if (unitsPurchased.equals("")) {
            AlertDialog myDialog = new AlertDialog.Builder(FuelPurchasesDetailActivity.this).create();
            myDialog.setMessage(getString(R.string.FuelPurchasesDetail_Please_enter_units_purchased));
            myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK ), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dlg, int sumthin) {}}); myDialog.show();
        } else if (purchasePrice.equals("")) {
            AlertDialog myDialog = new AlertDialog.Builder(FuelPurchasesDetailActivity.this).create();
            myDialog.setMessage(getString(R.string.FuelPurchasesDetail_Please_enter_purchase_price));
            myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK ), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dlg, int sumthin) {}}); myDialog.show();
        } else {
            // This dialog is dismissed in save_IFTAFuelPurchase.onPostExecute.
            progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog, getString(R.string.GLOBAL_Saving));
            new save_IFTAFuelPurchase().execute();
        }
        //endregion
    }

    /**
     * Applies a saved change to the local Get_IFTAFuelPurchases table, choosing update or insert
     * by operation; any exception is logged and the table is left as it was.
     */
    public void processSave_IFTAFuelPurchase() {
        try {
            if (operation.equals("D")) {
                database.delete("Get_IFTAFuelPurchases", "PurchaseDateFormatted = ? AND Sequence = ? "+ " AND UserID = ? ", new String[]{purchaseDate, Integer.toString(sequence), eTrackMobileSharedPreferences.getCurrentUserID()});
            } else if (operation.equals("U")) {
                // "#0.00" keeps at least one integer digit and exactly two decimals: "7" becomes
                // "7.00", ".5" becomes "0.50", "3.456" becomes "3.46". If parsing fails the empty
                // catch leaves the text as typed.
                NumberFormat formatter = new DecimalFormat("#0.00");

                String unitsPurchasedTemp, purchasePriceTemp;
                unitsPurchasedTemp = unitsPurchased;
                purchasePriceTemp = purchasePrice;

                try{ unitsPurchasedTemp = formatter.format(Double.parseDouble(unitsPurchased));}catch(Exception e){}
                try{ purchasePriceTemp = formatter.format(Double.parseDouble(purchasePrice));}catch(Exception e){}

                String Units = unitsPurchasedTemp;
                String PurchaseAmount = purchasePriceTemp;
                String Notes = note;

                // Only Units, PurchaseAmount and Notes are rewritten, in the row found by the same
                // date, sequence and user key that setupEditPurchase used.
                ContentValues values = new ContentValues();
                values.put("Units", Units);
                values.put("PurchaseAmount", PurchaseAmount);
                values.put("Notes", Notes);
                database.update("Get_IFTAFuelPurchases", values, " PurchaseDateFormatted = ? AND Sequence = ? "+ " AND UserID = ? ", new String[]{purchaseDate, Integer.toString(sequence), eTrackMobileSharedPreferences.getCurrentUserID()});
            } else if (operation.equals("I")) {
                NumberFormat formatter = new DecimalFormat("#0.00");

                // Check Sequence
                int sequenceTemp = 0;
                String unitsPurchasedTemp, purchasePriceTemp;
                unitsPurchasedTemp = unitsPurchased;
                purchasePriceTemp = purchasePrice;

                // The date is rewritten from the MM/dd/yyyy pattern to the M/d/yyyy pattern to
                // match the column, and sorting by Sequence descending puts the highest existing
                // sequence for that date first.
                Cursor c = database.rawQuery("SELECT * FROM Get_IFTAFuelPurchases WHERE PurchaseDateFormatted = ?" + " AND UserID = ? " + " ORDER BY Sequence DESC", new String[]{ETrackCertifiedUtilities.getDateTimeWithFormats(purchaseDate, "MM/dd/yyyy", "M/d/yyyy"), eTrackMobileSharedPreferences.getCurrentUserID()});
                if (c.moveToFirst()) {
                    int sequenceResults = c.getInt(c.getColumnIndex("Sequence"));
                    Log.d(TAG, "sequenceResults " + sequenceResults);
                    // Example: rows with sequences 1 and 2 on that date give 3. With no rows the
                    // value falls back to sequence, which is 0 in add mode; the sequence field
                    // itself is not changed.
                    sequenceTemp = sequenceResults + 1;
                } else { sequenceTemp = sequence; }

                try{ unitsPurchasedTemp = formatter.format(Double.parseDouble(unitsPurchased));}catch(Exception e){}
                try{ purchasePriceTemp = formatter.format(Double.parseDouble(purchasePrice));}catch(Exception e){}

                String PartnerID = partnerID;
                String ClientID = clientID;
                String VehicleID = vehicleID;
                // PurchaseDate is reformatted to the date-time pattern, and PurchaseDateFormatted
                // is then derived back from it in the M/d/yyyy pattern, so both columns come from
                // one value.
                String PurchaseDate = ETrackCertifiedUtilities.getDateTimeWithFormats(purchaseDate, "M/d/yyyy", "M/d/yyyy HH:mm:ss a");
                int Sequence = sequenceTemp;
                String CountryCode = countryCode;
                String City = city;
                String StateCode = stateCode;
                String TripNumber = fuelPurchaseTripNumber;
                String Units = unitsPurchasedTemp;
                String PurchaseAmount = purchasePriceTemp;
                String FuelTypeCode = fuelTypeCode;
                String PurchaseID = purchaseID;
                String PurchaseDateFormatted = ETrackCertifiedUtilities.getDateTimeWithFormats(PurchaseDate, "M/d/yyyy HH:mm:ss a", "M/d/yyyy");
                String Notes = note;

                Log.i("RESULTS", "INSERT ");

                ContentValues values = new ContentValues();
                values.put("PartnerID", PartnerID);
                values.put("ClientID", ClientID);
                values.put("VehicleID", VehicleID);
                values.put("PurchaseDate", PurchaseDate);
                values.put("Sequence", Sequence);
                values.put("CountryCode", CountryCode);
                values.put("City", City);
                values.put("StateCode", StateCode);
                values.put("TripNumber", TripNumber);
                values.put("Units", Units);
                values.put("PurchaseAmount", PurchaseAmount);
                values.put("FuelTypeCode", FuelTypeCode);
                values.put("PurchaseID", PurchaseID);
                values.put("PurchaseDateFormatted", PurchaseDateFormatted);
                values.put("Notes",  Notes);
                // Storing the user ID lets the user-filtered queries on this screen find the new
                // row.
                values.put("UserID", eTrackMobileSharedPreferences.getCurrentUserID());
                database.insert("Get_IFTAFuelPurchases", null, values);
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception (M01): " + e.toString());
        }
    }

    /**
     * Shows the progress dialog and starts the delete request; the outcome is handled in
     * delete_IFTAFuelPurchase.onPostExecute.
     */
    private void deleteFuelPurchase() {
        progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog, getString(R.string.GLOBAL_Deleting));
        new delete_IFTAFuelPurchase().execute();
    }

    /**
     * Removes the local row by the same date, sequence and user key used to load it; it runs only
     * after a ".D" reply.
     */
    public void processDelete_IFTAFuelPurchase() {
        try {
            database.delete("Get_IFTAFuelPurchases", "PurchaseDateFormatted = ? AND Sequence = ? "+ " AND UserID = ? ", new String[]{purchaseDate, Integer.toString(sequence), eTrackMobileSharedPreferences.getCurrentUserID()});
        } catch (Exception e) {
            Log.d(TAG, "Exception (M01): " + e.toString());
        }
    }

    /**
     * Rebuilds both state lists from the local GetRS_State rows for the current user and selects
     * the entry whose code equals stateCode.
     */
    public void processGetRS_State() {
        Log.d(TAG, "processGetRS_State: " + stateCode);

        // Clearing and re-adding the placeholder keeps index 0 blank and stops repeated resumes
        // from appending the states again.
        stateNameArrayList.clear();
        stateCodeArrayList.clear();
        stateNameArrayList.add("");
        stateCodeArrayList.add("");

        try {
            Cursor c = database.rawQuery("SELECT * FROM GetRS_State" + " WHERE UserID = ? ", new String[]{eTrackMobileSharedPreferences.getCurrentUserID()});

            while (c.moveToNext()) {
                // Names and codes are trimmed before use, so padding in the table does not stop
                // the code comparison below from matching.
                String myStateName = c.getString(c.getColumnIndex("StateName")).trim();
                String myStateCode = c.getString(c.getColumnIndex("StateCode")).trim();

                stateNameArrayList.add(myStateName);
                stateCodeArrayList.add(myStateCode);

                if (stateCode.equals(myStateCode)) {
                    // Example: placeholder plus rows with codes "AA" and "BB", with stateCode
                    // "BB", gives position 2. If no code matches, the selection is left unchanged.
                    int position = stateCodeArrayList.size() - 1;
                    stateSpinner.setSelection(position);
                }
            }

            c.close();
            // Notifying after the loop makes the spinner show the rebuilt list.
            stateAdapter.notifyDataSetChanged();
        } catch (Exception e) { Log.d(TAG, "Exception In processGetRS_State: " + e.toString());
        }
    }

    /**
     * Calls the GetRS_State endpoint off the main thread; its completion fills the spinner from
     * the local table.
     */
    class getRS_State extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... params) {
            String endPoint = "GetRS_State";
            // The country comes from shared preferences, not from the vehicle's countryCode loaded
            // by the setup methods.
            String countryCode = eTrackMobileSharedPreferences.getCountryCode();

            ArrayList<String> parameterArrayList = new ArrayList<String>();
            // BuildRestURL receives the values in this list order, endpoint name first.
            parameterArrayList.add(endPoint);
            parameterArrayList.add(deviceID);
            parameterArrayList.add(token);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(loginName);
            parameterArrayList.add(driverID);
            parameterArrayList.add(countryCode);

            String url = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In getRS_State");

            ArrayList<String> returnArray = new ArrayList<String>();

            // onPostExecute reads index 0 of this result as the reply message and index 1 as the
            // endpoint.
            returnArray = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);

            return returnArray;
        }

        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
            // The result is read by index, so it must hold at least two entries.
            String serverMsg = pReturn.get(0);
            String endPoint = pReturn.get(1);

            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
            // The state list is always filled from the local table; the reply is not checked
            String returnMsg = ".";
            Boolean error = true;

            if (".".equals(returnMsg) || ".D".equals(returnMsg)) {
                error = false;
                processGetRS_State();
            }

            if (error == true) {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                if (!isConnectionDifficulty(returnMsg)) {
                    AlertDialog myDialog = new AlertDialog.Builder(FuelPurchasesDetailActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(),returnMsg));
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dlg, int sumthin) {}}); myDialog.show();
                }
            }
        }
    }

    /**
     * Sends the delete request with partner, client, vehicle, date and sequence; unlike the other
     * two requests it carries no device ID or token.
     */
    class delete_IFTAFuelPurchase extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... params) {
            String endPoint = "Delete_IFTAFuelPurchase";

            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(vehicleID);
            parameterArrayList.add(purchaseDate);
            parameterArrayList.add(sequence+"");

            String url = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In delete_IFTAFuelPurchase: Url: " + url);

            ArrayList<String> returnArray = new ArrayList<String>();

            returnArray = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);

            return returnArray;
        }

        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
            // Three outcomes: "." returns to the list without a local change, ".D" deletes the
            // local row and then returns, anything else counts as an error.
            String returnMsg = pReturn.get(0);
            String endPoint = pReturn.get(1);

            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
            Boolean error = false;

            if (".".equals(returnMsg)) {
                error = false;
            } else if (".D".equals(returnMsg)) {
                // error stays false here, so after the local delete the ".D" case also returns to
                // the list.
                processDelete_IFTAFuelPurchase();
            } else {
                error = true;
            }

            if (error == false) {
                Intent intent = new Intent(FuelPurchasesDetailActivity.this, FuelPurchasesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("PurchaseDate", purchaseDate);
                intent.putExtra("VehicleID", vehicleID);

                startActivity(intent);
                finish();
            } else { if (!isConnectionDifficulty(returnMsg)) {
                    AlertDialog myDialog = new AlertDialog.Builder(FuelPurchasesDetailActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(),returnMsg));
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int sumthin) {
                            Intent intent = new Intent(FuelPurchasesDetailActivity.this, FuelPurchasesActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("PurchaseDate", purchaseDate);
                            intent.putExtra("VehicleID", vehicleID);

                            startActivity(intent);
                            finish();
                        }
                    });
                    myDialog.show();
                }
            }
        }
    }

    /**
     * Sends every field of the purchase to the Save_IFTAFuelPurchase endpoint; the reply decides
     * whether the local table is changed too.
     */
    class save_IFTAFuelPurchase extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... params) {
            String endPoint = "Save_IFTAFuelPurchase";

            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(deviceID);
            parameterArrayList.add(token);
            parameterArrayList.add(operation);
            parameterArrayList.add(loginName);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(vehicleID);
            parameterArrayList.add(driverID);
            parameterArrayList.add(purchaseDate);
            // Sequence 0, the add-mode value, is sent as an empty string; any other value is sent
            // as its decimal text.
            if (sequence == 0) {parameterArrayList.add("");} else {parameterArrayList.add(sequence+"");}
            parameterArrayList.add(vIN);
            parameterArrayList.add(countryCode);
            parameterArrayList.add(city);
            parameterArrayList.add(stateCode);
            parameterArrayList.add(fuelTypeCode);
            // The purchase's trip number, as shown on the screen.
            parameterArrayList.add(fuelPurchaseTripNumber);
            parameterArrayList.add(note);
            // Units and price are sent as typed; only the local copy written by
            // processSave_IFTAFuelPurchase is formatted to two decimals.
            parameterArrayList.add(unitsPurchased);
            parameterArrayList.add(purchasePrice);
            // Empty for a new purchase; the stored ID when editing.
            parameterArrayList.add(purchaseID);

            String url = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In save_IFTAFuelPurchase");

            ArrayList<String> returnArray = new ArrayList<String>();

            returnArray = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);

            return returnArray;
        }

        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
            String returnMsg = pReturn.get(0);
            String endPoint = pReturn.get(1);

            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
            Boolean error = false;

            // The same three outcomes as delete: "." returns without a local write, ".D" writes
            // locally and returns, anything else is an error.
            if (".".equals(returnMsg)) {
                error = false;
            } else if (".D".equals(returnMsg)) {
                // The local write uses operation to choose between update and insert.
                processSave_IFTAFuelPurchase();
            } else {
                error = true;
            }

            if (error == false) {
                Intent intent = new Intent(FuelPurchasesDetailActivity.this, FuelPurchasesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("PurchaseDate", purchaseDate);
                intent.putExtra("VehicleID", vehicleID);

                startActivity(intent);
                finish();
            } else { if (!isConnectionDifficulty(returnMsg)) {
                    AlertDialog myDialog = new AlertDialog.Builder(FuelPurchasesDetailActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(),returnMsg));
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int sumthin) {
                            Intent intent = new Intent(FuelPurchasesDetailActivity.this, FuelPurchasesActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("PurchaseDate", purchaseDate);
                            intent.putExtra("VehicleID", vehicleID);

                            startActivity(intent);
                            finish();
                        }
                    });
                    myDialog.show();
                }

            }
        }
    }
}
