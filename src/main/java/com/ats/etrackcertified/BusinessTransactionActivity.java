/*
 * Shows the current user's most recent business transactions in a list, under a header whose title
 * and column labels come from a per-user configuration row. Each time the screen resumes,
 * setupBusinessTransactionHeader reads the GetDriverBusTrans row for the user into the title, the
 * column labels and four name fields. processGetRSDriverBusTransHistory then reloads the list from
 * GetRSDriverBusTransHistory and stamps each entry with those names. The history table is trimmed
 * as it is read: the ten newest rows are kept and the older ones are deleted. The Add button and a
 * tap on an entry both open BusinessTransactionDetailActivity; a tap also passes the extras that
 * identify the chosen record.
 */
package com.ats.etrackcertified;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BusinessTransactionActivity extends BaseActivity {


    private Button btnAdd = null;
    private Button btnDashboard = null;
    private ListView businessTransactionsListView = null;

    /**
     * Column-header labels above the list; their text and visibility come from the configuration
     * row read in setupBusinessTransactionHeader.
     */
    private TextView data1NameTextView;
    private TextView data2NameTextView;
    private TextView data3NameTextView;
    private TextView numericNameTextView;


    /**
     * Separators next to each header label, shown or hidden together with their label so an empty
     * column leaves no stray divider.
     */
    private View data1NameDividerView;
    private View data2NameDividerView;
    private View data3NameDividerView;
    private View numericNameDividerView;


    private TextView tvEmpty = null;
    private TextView tvEmptyMessage = null;

    /**
     * Backing list shared with businessTransactionsAdapter. It is cleared and refilled in place,
     * so the adapter sees new contents after notifyDataSetChanged, and a list position maps
     * directly onto an index here.
     */
    List<BusinessTransactionObject> businessTransactionsArray = new ArrayList<BusinessTransactionObject>();
    private BusinessTransactionsAdapter businessTransactionsAdapter;

    private static final String TAG = "BusinessTransaction";

    private ProgressDialog progressDialog = null;

    /**
     * Column names copied from the GetDriverBusTrans row. They stay empty until a row is found,
     * and every history entry built afterwards carries them, which is how the adapter decides
     * which columns to hide.
     */
    private String numericName_global = "";
    private String dataName1_global = "";
    private String dataName2_global = "";
    private String dataName3_global = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_transaction);


        // These header views are fields inherited from BaseActivity, and they must be bound before
        // ScreenHeaderManagerNew is constructed with them.
        tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle = (TextView) findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime = (TextView) findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue = (TextView) findViewById(R.id.tvFMCSAValue);

        // fill in header title, username/co-driver, date/time
        mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
        mySHM.start();
        mySHM.updateCurrentStatus();

        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnDashboard = (Button) findViewById(R.id.btnDashboard);
        tvEmpty = (TextView) findViewById(R.id.tvEmptyBusinessTransaction);
        businessTransactionsListView = (ListView) findViewById(R.id.lvBusinessTransaction);

        data1NameTextView = (TextView) findViewById(R.id.tvHeader_Data_Name_1);
        data2NameTextView = (TextView) findViewById(R.id.tvHeader_Data_Name_2);
        data3NameTextView = (TextView) findViewById(R.id.tvHeader_Data_Name_3);
        numericNameTextView = (TextView) findViewById(R.id.tvHeader_Numeric_Name);

        data1NameDividerView = findViewById(R.id.divider_Data_Name_1);
        data2NameDividerView = findViewById(R.id.divider_Data_Name_2);
        data3NameDividerView = findViewById(R.id.divider_Data_Name_3);
        numericNameDividerView = findViewById(R.id.divider_Numeric_Name);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BusinessTransactionActivity.this, BusinessTransactionDetailActivity.class);

                // Only the IsAdd flag is passed here; the edit path below also adds the record's
                // key fields.
                i.putExtra("IsAdd", true);
                // With CLEAR_TOP, if the target activity is already in the task, the activities
                // above it are removed instead of stacking another copy.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        btnDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BusinessTransactionActivity.this, MainMenuActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // finish removes this screen, so it is not left beneath the main menu.
                finish();
            }
        });


        // The adapter wraps the same list object that processGetRSDriverBusTransHistory refills,
        // so no new adapter is needed on reload.
        businessTransactionsAdapter = new BusinessTransactionsAdapter(this, businessTransactionsArray);
        businessTransactionsListView.setAdapter(businessTransactionsAdapter);


        businessTransactionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // EDIT BUSINESS TRANSACTION
                Intent i = new Intent(BusinessTransactionActivity.this, BusinessTransactionDetailActivity.class);


                // arg2 is the tapped position, and it indexes businessTransactionsArray directly
                // because the adapter shows that list. The received time, the date/time parts and
                // Sequence are the same values used to match a single history row when rows are
                // deleted.
                i.putExtra("IsAdd", false);
                i.putExtra("DateTimeReceived", businessTransactionsArray.get(arg2).getDateTimeReceived());
                i.putExtra("Date", businessTransactionsArray.get(arg2).getDate());
                i.putExtra("Hour", businessTransactionsArray.get(arg2).getHour());
                i.putExtra("Min", businessTransactionsArray.get(arg2).getMin());
                i.putExtra("Sec", businessTransactionsArray.get(arg2).getSec());
                i.putExtra("Sequence", businessTransactionsArray.get(arg2).getSequence());

                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }

        });


    }

    @Override
    public void onResume() {
        super.onResume();


        // While no title is set, the generic business-transaction title is shown;
        // setupBusinessTransactionHeader may then replace it with the configured lines.
        if (myScreenName.equals("")) {
            myScreenName = getString(R.string.GLOBAL_Business_Transaction);
            setHeader(myScreenName);
        }

        // The header must be read first, because it fills the *_global names that each list entry
        // copies. Reversing these calls would build entries with the previous names, or with empty
        // ones on the first resume.
        setupBusinessTransactionHeader();

        processGetRSDriverBusTransHistory();


    }

    /**
     * Loads the display configuration for the current user and applies it to the title and the
     * column headers.
     */
    private void setupBusinessTransactionHeader() {

        try {
            Cursor c;


            // Only the first matching row is used. If there is none, the title, labels and name
            // fields keep whatever values they already had.
            c = database.rawQuery("SELECT * FROM GetDriverBusTrans" + " WHERE UserID = ? ", new String[]{eTrackMobileSharedPreferences.getCurrentUserID()});

            if (c.moveToNext()) {

                Log.d(TAG, "RECORD");

                String CountDataName1 = c.getString(c.getColumnIndex("CountDataName1"));
                String CountDataName2 = c.getString(c.getColumnIndex("CountDataName2"));
                String CountDataName3 = c.getString(c.getColumnIndex("CountDataName3"));
                String PartnerID = c.getString(c.getColumnIndex("PartnerID"));
                String ClientID = c.getString(c.getColumnIndex("ClientID"));
                String BusTransDescription = c.getString(c.getColumnIndex("BusTransDescription"));
                String BusTransLine1 = c.getString(c.getColumnIndex("BusTransLine1"));
                String BusTransLine2 = c.getString(c.getColumnIndex("BusTransLine2"));
                String NumericName = c.getString(c.getColumnIndex("NumericName"));
                String DataName1 = c.getString(c.getColumnIndex("DataName1"));
                String DataName2 = c.getString(c.getColumnIndex("DataName2"));
                String DataName3 = c.getString(c.getColumnIndex("DataName3"));
                String FreeForm1 = c.getString(c.getColumnIndex("FreeForm1"));
                String FreeForm2 = c.getString(c.getColumnIndex("FreeForm2"));
                String FreeForm3 = c.getString(c.getColumnIndex("FreeForm3"));

                // set global vars
                numericName_global = NumericName;
                dataName1_global = DataName1;
                dataName2_global = DataName2;
                dataName3_global = DataName3;
                // For example, BusTransLine1 "Load" and BusTransLine2 "Stop" give the title "Load
                // Stop". Setting myScreenName also stops onResume's empty-title branch from
                // running again.
                myScreenName = BusTransLine1 + " " + BusTransLine2;
                setHeader(myScreenName);

                data1NameTextView.setText(DataName1);
                data2NameTextView.setText(DataName2);
                data3NameTextView.setText(DataName3);
                numericNameTextView.setText(NumericName);


                // show/hide divider views if data name / numeric name is empty
                if (DataName1.equals("")) {
                    data1NameTextView.setVisibility(View.GONE);
                    data1NameDividerView.setVisibility(View.GONE);
                } else {
                    data1NameTextView.setVisibility(View.VISIBLE);
                    data1NameDividerView.setVisibility(View.VISIBLE);
                }

                if (DataName2.equals("")) {
                    data2NameTextView.setVisibility(View.GONE);
                    data2NameDividerView.setVisibility(View.GONE);
                } else {
                    data2NameTextView.setVisibility(View.VISIBLE);
                    data2NameDividerView.setVisibility(View.VISIBLE);
                }

                if (DataName3.equals("")) {
                    data3NameTextView.setVisibility(View.GONE);
                    data3NameDividerView.setVisibility(View.GONE);
                } else {
                    data3NameTextView.setVisibility(View.VISIBLE);
                    data3NameDividerView.setVisibility(View.VISIBLE);
                }

                if (NumericName.equals("")) {
                    numericNameTextView.setVisibility(View.GONE);
                    numericNameDividerView.setVisibility(View.GONE);
                } else {
                    numericNameTextView.setVisibility(View.VISIBLE);
                    numericNameDividerView.setVisibility(View.VISIBLE);
                }

            }

            c.close();

        } catch (Exception e) {
            // Any exception, such as a missing column, is only logged; views updated before the
            // failure keep their new values.
            Log.d(TAG, "Exception (M01): " + e.getMessage());
        }

    }

    /**
     * Rebuilds businessTransactionsArray from the user's history rows, newest first, and then
     * refreshes the list and the empty message. Because the list is cleared before the query runs,
     * a failing query leaves it empty and shows the empty message.
     */
    public void processGetRSDriverBusTransHistory() {
        Cursor c;

        businessTransactionsArray.clear();

        Log.d(TAG, "processGetRSDriverBusTransHistory");

        try {

            int businessTransactionCounter = 0;
            // Rows are sorted by DateTimeReceivedISO and then by Sequence, both descending, so
            // rows with the same timestamp come in order of higher Sequence first. The first rows
            // read are therefore the ones kept.
            c = database.rawQuery("SELECT * FROM GetRSDriverBusTransHistory" + " WHERE UserID = ? "
                    + " ORDER BY DateTimeReceivedISO DESC, Sequence DESC", new String[]{eTrackMobileSharedPreferences.getCurrentUserID()});


            while (c.moveToNext()) {

                Log.d(TAG, "RECORD");

                String DateTimeReceivedISO = c.getString(c.getColumnIndex("DateTimeReceivedISO"));
                String DateTimeReceived = c.getString(c.getColumnIndex("DateTimeReceived"));
                String BusTransDate = c.getString(c.getColumnIndex("BusTransDate"));
                String BusTransHour = c.getString(c.getColumnIndex("BusTransHour"));
                String BusTransMin = c.getString(c.getColumnIndex("BusTransMin"));
                String BusTransSec = c.getString(c.getColumnIndex("BusTransSec"));
                int Sequence = c.getInt(c.getColumnIndex("Sequence"));
                String TZAbbreviation = c.getString(c.getColumnIndex("TZAbbreviation"));
                String DataName1 = c.getString(c.getColumnIndex("DataName1"));
                String DataValueDesc1 = c.getString(c.getColumnIndex("ValueDesc1"));
                String DataName2 = c.getString(c.getColumnIndex("DataName2"));
                String DataValueDesc2 = c.getString(c.getColumnIndex("ValueDesc2"));
                String DataName3 = c.getString(c.getColumnIndex("DataName3"));
                String DataValueDesc3 = c.getString(c.getColumnIndex("ValueDesc3"));
                String NumericName = c.getString(c.getColumnIndex("NumericName"));
                String NumericValue = c.getString(c.getColumnIndex("NumericValue"));

                // limit to last 10 records
                businessTransactionCounter++;
                // With 13 matching rows, counts 1 to 10 are added to the list and rows 11, 12 and
                // 13 are deleted, so after one pass the table holds at most ten rows for this
                // user. A deleted row is matched on all its date/time parts, Sequence and UserID.
                if (businessTransactionCounter < 11) {
                    // Column names come from the *_global fields, not from the row's own DataName
                    // columns, so every entry shares the header's labels.
                    businessTransactionsArray.add(
                            new BusinessTransactionObject(
                                    DateTimeReceived,
                                    BusTransDate,
                                    BusTransHour,
                                    BusTransMin,
                                    BusTransSec,
                                    Sequence,
                                    TZAbbreviation,
                                    DataValueDesc1,
                                    DataValueDesc2,
                                    DataValueDesc3,
                                    NumericValue,
                                    dataName1_global,
                                    dataName2_global,
                                    dataName3_global,
                                    numericName_global
                            )
                    );
                } else // delete record
                {
                    //  records are in sorted order so anything after the first ten can be deleted
                    database.delete("GetRSDriverBusTransHistory",
                            " DateTimeReceived = ? AND BusTransDate = ? AND BusTransHour = ? AND BusTransMin = ? AND " +
                                    "BusTransSec = ? AND Sequence = ?" + " AND UserID = ? ",
                            new String[]{
                                    DateTimeReceived,
                                    BusTransDate,
                                    BusTransHour,
                                    BusTransMin,
                                    BusTransSec,
                                    Sequence + "",
                                    eTrackMobileSharedPreferences.getCurrentUserID()
                            });
                }

            }

            c.close();

        } catch (Exception e) {
            // The error is only logged; entries added before the failure still appear in the list.
            Log.d(TAG, "Exception (M01): " + e.toString());
            String mess = "Error reading records: " + e.toString();

        }

        // This runs whether or not the read failed, so the list always reflects the cleared or
        // refilled array.
        businessTransactionsAdapter.notifyDataSetChanged();

        if (businessTransactionsArray.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the empty message but keeps its space in the layout.
            tvEmpty.setVisibility(View.INVISIBLE);
        }
    }


}
