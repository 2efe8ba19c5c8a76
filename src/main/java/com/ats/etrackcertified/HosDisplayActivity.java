/*
 * Shows the current user's rows from DCHOSData in a list, newest DriverDateTime first, narrowed to
 * a single TransactionSource when the launching intent names one. onCreate wires the screen
 * header, the list adapter and two navigation buttons, then reads the filter. onResume sets the
 * header title and calls processHosDisplay, which refills hosDisplayArray and tells the adapter to
 * redraw. Because the reload runs in onResume, the list is rebuilt each time the screen comes back
 * to the foreground.
 */
package com.ats.etrackcertified;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class HosDisplayActivity extends BaseActivity {

    private static final String TAG = "HosDisplayActivity";
    private Button btnHosReport;
    private HosDisplayAdapter hosDisplayAdapter;

    private Button btnDashboard 		= null;

    /**
     * An empty value means no filter; it is set once in onCreate and read on every reload.
     */
    private String bundleTransactionSource = "";

    private ListView hosDisplayListView 		= null;
    private View vEmpty 				= null;
    private TextView tvEmptyMessage 	= null;

    /**
     * Handed to HosDisplayAdapter and refilled in place rather than replaced, so the adapter keeps
     * the same list object.
     */
    List<HosDisplayObject> hosDisplayArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hos_display);

        // The preferences and database are assigned before anything else uses them: the header
        // setup reads the preferences and processHosDisplay reads both.
        eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(this);
        database = ETrackCertifiedApplication.getDatabase();

        btnHosReport = (Button) findViewById(R.id.btnHosReport);
        btnDashboard = (Button) findViewById(R.id.btnDashboard);

// region ScreenHeader

        tvHeaderWelcome 		= (TextView)findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus 	= (TextView)findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle 		= (TextView)findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime 		= (TextView)findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver 			= (TextView)findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver 		= (TextView)findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue 		= (TextView)findViewById(R.id.tvFMCSAValue);

        // last argument: combined header update flags
        mySHM = new ScreenHeaderManagerNew(this,
                tvHeaderWelcome,
                tvHeaderCurrentStatus,
                tvHeaderPageTitle,
                tvHeaderDateTime,
                tvHeaderDriver,
                tvHeaderCoDriver,
                tvHeaderFMCSAValue,
                61
        );
        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
        mySHM.start();

// endregion

// region hos Display ListView

        hosDisplayListView = (ListView) findViewById(R.id.lvHosDisplay);
        hosDisplayAdapter = new HosDisplayAdapter(HosDisplayActivity.this, hosDisplayArray);
        hosDisplayListView.setAdapter(hosDisplayAdapter);
        hosDisplayListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                    }
                });

// endregion


        btnHosReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HosDisplayActivity.this, HosReportActivity.class);
                // CLEAR_TOP brings a report screen already in the task forward and closes the
                // screens above it, instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        btnDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HosDisplayActivity.this, MainMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Unlike the report button, this also finishes the list screen, so Back from the
                // menu does not return here.
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        if ( extras != null ) {
            // A missing key leaves the source empty, so the list is shown unfiltered.
            bundleTransactionSource = extras.getString("TransactionSource", "");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        myScreenName = getString(R.string.GLOBAL_HOS_Report);
        setHeader(myScreenName);

        processHosDisplay();

    }

    public void processHosDisplay() {

        // Cleared first so each resume shows only the new query's rows instead of adding them to
        // the previous load.
        hosDisplayArray.clear();

        Cursor results;

        try {

            // Both queries limit rows to getCurrentUserID and sort by DriverDateTime descending;
            // the filtered form also matches TransactionSource, bound as the first argument.
            if (bundleTransactionSource.equals("")) {
                results = database.rawQuery("SELECT * FROM DCHOSData" +
                        " WHERE UserID = ? " +
                        " ORDER BY DriverDateTime DESC", new String[]{eTrackMobileSharedPreferences.getCurrentUserID()});
            } else {
                results = database.rawQuery("SELECT * FROM DCHOSData WHERE TransactionSource = ? " +
                                " AND UserID = ? " +
                                "ORDER BY DriverDateTime DESC",
                        new String[]{bundleTransactionSource, eTrackMobileSharedPreferences.getCurrentUserID()});
            }

            while (results.moveToNext()) {
                // Every column, Odometer included, is read as a string and passed on for display.
                String hosID = results.getString(results.getColumnIndex("ID"));
                String transactionSource = results.getString(results.getColumnIndex("TransactionSource"));
                String driverDateTime = results.getString(results.getColumnIndex("DriverDateTime"));
                String latitude = results.getString(results.getColumnIndex("Latitude"));
                String longitude = results.getString(results.getColumnIndex("Longitude"));
                String eventCode = results.getString(results.getColumnIndex("EventCode"));
                String vehicleMotionStatus = results.getString(results.getColumnIndex("VehicleMotionStatus"));
                String odometer = results.getString(results.getColumnIndex("Odometer"));
                // The row's EventCode is shown when it is non-empty, and VehicleMotionStatus is
                // shown otherwise. A NULL EventCode is treated as empty.
                if (eventCode != null && !eventCode.equals("")) {
                    hosDisplayArray.add(new HosDisplayObject(hosID, transactionSource, driverDateTime, latitude, longitude, eventCode, odometer));
                } else {
                    hosDisplayArray.add(new HosDisplayObject(hosID, transactionSource, driverDateTime, latitude, longitude, vehicleMotionStatus, odometer));
                }
            }
            // Close the cursor, to prevent a memory leak
            results.close();
        } catch (Exception e) {
            String statusMessage = "Error reading inspections: " + e.toString();
        }
        // Placed after the try, so after an exception the adapter shows the rows added before it,
        // and after an empty result it shows an empty list.
        hosDisplayAdapter.notifyDataSetChanged();

    }

}
