/*
 * A menu screen whose buttons open the duty log changes, requested edits and unidentified driving
 * screens, or return to the dashboard. onCreate fills the shared header views, starts the header
 * manager and then binds each button to an explicit Intent; onDestroy interrupts that manager. No
 * button handler finishes this activity or adds intent flags, so each target screen is pushed on
 * top of this menu in the back stack.
 */
package com.ats.etrackcertified;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * This is the Driver Logs Menu Screen.  This screen gives the user access to other screens that are
 * related to Driver Logs.
 */
public class DriverLogsMenuActivity extends BaseActivity {
    String TAG = "DriverLogsMenuActivity";

    private Button btnDutyLogChanges = null;
    private Button btnRequestedEdits = null;
    private Button btnUnidentifiedDriving = null;
    private Button btnDashboard = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_logs_menu);

        database = ETrackCertifiedApplication.getDatabase();

        tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle = (TextView) findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime = (TextView) findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue = (TextView) findViewById(R.id.tvFMCSAValue);

        // The manager receives the header views, then the driver's timezone abbreviation and
        // preferences, before start() is called; it is interrupted in onDestroy.
        mySHM = new ScreenHeaderManagerNew(DriverLogsMenuActivity.this,
                tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, tvHeaderDateTime,
                tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
        mySHM.start();

        btnDutyLogChanges = (Button) findViewById(R.id.btnDutyLogChanges);
        btnRequestedEdits = (Button) findViewById(R.id.btnRequestedEdits);
        btnUnidentifiedDriving = (Button) findViewById(R.id.btnUnidentifiedDriving);
        btnDashboard = (Button) findViewById(R.id.btnDashboard);

        btnDutyLogChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start Duty Log Changes Activity
                Intent intent = new Intent(DriverLogsMenuActivity.this, DutyLogChangesActivity.class);
                DriverLogsMenuActivity.this.startActivity(intent);

            }
        });

        btnRequestedEdits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start Requested Edits Activity
                Intent intent = new Intent(DriverLogsMenuActivity.this, RequestedEditsActivity.class);
                DriverLogsMenuActivity.this.startActivity(intent);

            }
        });

        btnUnidentifiedDriving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start Unidentified Driving Activity
                Intent intent = new Intent(DriverLogsMenuActivity.this, UnidentifiedDrivingActivity.class);
                DriverLogsMenuActivity.this.startActivity(intent);

            }
        });

        // Opens MainMenuActivity as a new entry above this menu rather than clearing back to an
        // existing one, unlike the brightness screen's return to the dashboard.
        btnDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Return to Main Activity (Dashboard)
                Intent intent = new Intent(DriverLogsMenuActivity.this, MainMenuActivity.class);
                DriverLogsMenuActivity.this.startActivity(intent);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        myScreenName = getString(R.string.GLOBAL_Driver_Logs_Menu);

        // The header title is set on every resume, not only at creation, so it is set again when
        // the user comes back from a sub-screen.
        setHeader(myScreenName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before mySHM was assigned.
        if (mySHM != null) {
            mySHM.interrupt();
        }
    }


}
