/*
 * Shows the driver a notices screen of pending counts (days to certify, requested edits,
 * unidentified driving records) and routes each button to the screen that handles it. The counts
 * come from the shared preferences as strings. The "LoggingOut" intent extra switches the layout:
 * during logout only the certify row and the logout row can show, otherwise the logout row is
 * hidden and each count row shows only when its count is not "0". Buttons start the target
 * activity with FLAG_ACTIVITY_CLEAR_TOP. In most paths this screen is then finished, so it does
 * not stay in the back stack.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ats.etrackcertified.util.ETrackCertifiedUtilities;

public class CertifiedMessagesActivity extends BaseActivity {

	private static final String TAG = "CertifiedMessages";

	private TextView tvRequestedEdits = null;
	private TextView tvRecordsToCertify = null;
	private TextView tvUnidentifiedDrivingRecords = null;
	private TextView tvContinueToDashboard = null;
	private TextView tvContinueToLogout = null;

	private Button btnRequestedEdits = null;
	private Button btnRecordsToCertify = null;
	private Button btnUnidentifiedDrivingRecords = null;
	private Button btnContinueToDashboard = null;
	private Button btnContinueToLogout = null;

    private LinearLayout llRequestedEdits = null;
    private LinearLayout llRecordsToCertify = null;
    private LinearLayout llUnidentifiedDrivingRecords = null;
    private LinearLayout llContinueToDashboard = null;
    private LinearLayout llContinueToLogout = null;

	/**
	 * Set once in onCreate from the "LoggingOut" extra; it decides both which rows are visible and
	 * what the certify button sends along.
	 */
	private boolean loggingOut = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certified_messages);

	    database = ETrackCertifiedApplication.getDatabase();

		//This is used to set the HEADER:
		tvHeaderWelcome = (TextView) this.findViewById(R.id.tvHeaderWelcome);
		tvHeaderCurrentStatus = (TextView) this.findViewById(R.id.tvHeaderCurrentStatus);
		tvHeaderPageTitle = (TextView) this.findViewById(R.id.tvHeaderPageTitle);
		tvHeaderDateTime = (TextView) this.findViewById(R.id.tvHeaderDateTime);
		tvHeaderDriver = (TextView) this.findViewById(R.id.tvHeaderDriver);
		tvHeaderCoDriver = (TextView) this.findViewById(R.id.tvHeaderCoDriver);
		tvHeaderFMCSAValue = (TextView) this.findViewById(R.id.tvFMCSAValue);

		// Built after the header views are looked up, since it receives them as constructor
		// arguments; the preferences and timezone are handed over before start() is called.
		mySHM = new ScreenHeaderManagerNew(CertifiedMessagesActivity.this,
				tvHeaderWelcome,
				tvHeaderCurrentStatus, tvHeaderPageTitle,
				tvHeaderDateTime, tvHeaderDriver,
				tvHeaderCoDriver,
				tvHeaderFMCSAValue,
				61);

		mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
		mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
		mySHM.start();

		mySHM.updateCurrentStatus();

	    llRequestedEdits = (LinearLayout)findViewById(R.id.llRequestedEdits);
	    llRecordsToCertify = (LinearLayout)findViewById(R.id.llRecordsToCertify);
	    llUnidentifiedDrivingRecords = (LinearLayout)findViewById(R.id.llUnidentifiedDrivingRecords);
	    llContinueToDashboard = (LinearLayout)findViewById(R.id.llContinueToDashboard);
	    llContinueToLogout = (LinearLayout)findViewById(R.id.llContinueToLogout);

		tvRequestedEdits = (TextView)findViewById(R.id.tvRequestedEdits);
		tvRecordsToCertify = (TextView)findViewById(R.id.tvRecordsToCertify);
		tvUnidentifiedDrivingRecords = (TextView)findViewById(R.id.tvUnidentifiedDrivingRecords);
		tvContinueToDashboard = (TextView)findViewById(R.id.tvContinueToDashboard);
		tvContinueToLogout = (TextView)findViewById(R.id.tvContinueToLogout);

		btnRequestedEdits = (Button)findViewById(R.id.btnRequestedEdits);
		btnRecordsToCertify = (Button)findViewById(R.id.btnRecordsToCertify);
		btnUnidentifiedDrivingRecords = (Button)findViewById(R.id.btnUnidentifiedDrivingRecords);
		btnContinueToDashboard = (Button)findViewById(R.id.btnContinueToDashboard);
		btnContinueToLogout = (Button)findViewById(R.id.btnContinueToLogout);

		// Requested edits are shown only when not logging out, so this button does not need to
		// check loggingOut.
		btnRequestedEdits.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(CertifiedMessagesActivity.this, RequestedEditsActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				CertifiedMessagesActivity.this.finish();
			}
        });

		btnRecordsToCertify.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The same button leads to DutyStatusActivity in both cases; only the logout path
				// adds the flag below.
				if( loggingOut )
				{
					// Passes LogoutWhenDone so the duty status screen knows to continue the
					// logout; unlike the other branch, this activity is not finished here.
					Intent i = new Intent(CertifiedMessagesActivity.this, DutyStatusActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("LogoutWhenDone", true);
					startActivity(i);
				}
				else {

					Intent i = new Intent(CertifiedMessagesActivity.this, DutyStatusActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					CertifiedMessagesActivity.this.finish();
				}
			}
        });

		btnUnidentifiedDrivingRecords.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(CertifiedMessagesActivity.this, UnidentifiedDrivingActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				CertifiedMessagesActivity.this.finish();
			}
        });

		btnContinueToDashboard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			    // Make sure we have a Trip entry...
			    if( eTrackMobileSharedPreferences.getTripNumber().equals("") ) {
                    // With no trip number stored, the driver is sent to inspections first;
                    // paper-DVIR drivers get a different message text but the same destination.
                    String message;
                    if( Drivers.getCurrentDriverUsePaperDVIR(eTrackMobileSharedPreferences) )
                        message = getString(R.string.GLOBAL_No_Trip_DVIR);
                    else
                        message = getString(R.string.GLOBAL_No_Trip);

                    // The dialog itself does nothing until OK is pressed; only then is
                    // InspectionsActivity started with CertifyAfterSignOff and this screen
                    // finished.
                    AlertDialog myDialog = new AlertDialog.Builder(CertifiedMessagesActivity.this).create();
                    myDialog.setMessage(message);
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    Intent i = new Intent(CertifiedMessagesActivity.this, InspectionsActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.putExtra("CertifyAfterSignOff", true);
                                    startActivity(i);
                                    CertifiedMessagesActivity.this.finish();
                                }
                            });
                    myDialog.show();
                }
                else if(eTrackMobileSharedPreferences.getPreTripExists() == 0) {
                    // Reached only when a trip number exists but getPreTripExists() returns 0; it
                    // leads to the same inspections screen as the no-trip case.
                    String message = getString(R.string.GLOBAL_No_Pre_Trip);

                    AlertDialog myDialog = new AlertDialog.Builder(CertifiedMessagesActivity.this).create();
                    myDialog.setMessage(message);
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    Intent i = new Intent(CertifiedMessagesActivity.this, InspectionsActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.putExtra("CertifyAfterSignOff", true);
                                    startActivity(i);
                                    CertifiedMessagesActivity.this.finish();
                                }
                            });
                    myDialog.show();
				}
				else {
					// Send to main menu activity...
					Intent i = new Intent(CertifiedMessagesActivity.this, MainMenuActivity.class);
                    // Only when a trip exists and a pre-trip is recorded does the dashboard button
                    // go straight to the main menu.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					CertifiedMessagesActivity.this.finish();
				}
			}
        });

		btnContinueToLogout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				 // The progress dialog is stored in the shared progressDialog field before the
				 // logout task is started.
				 progressDialog = ETrackCertifiedUtilities.progressDialogShow(
					CertifiedMessagesActivity.this,
					progressDialog,
					getString(R.string.GLOBAL_PleaseWait));

				new getUserLogout().execute();
			}
        });

		// The counts are compared as text, so only the exact string "0" hides a row; any other
		// value, such as "3", is shown as "You have" text + " 3 " + the row's label.
		String NumberOfDaysToCertify  = eTrackMobileSharedPreferences.getNumberOfDaysToCertify();
		String NumberOfRequestedEdits = eTrackMobileSharedPreferences.getNumberOfRequestedEdits();
		String NumberOfUnidentifiedDriverRecords = eTrackMobileSharedPreferences.getNumberOfUnidentifiedDriverRecords();

        // getIntent().getExtras() can be null when the activity is started without extras, so
        // loggingOut then stays false; a missing key also gives false.
        Bundle extras = getIntent().getExtras();
        if( extras != null ) {
            loggingOut = extras.getBoolean("LoggingOut");
        }

        // Logout mode hides the edits, unidentified-driving and dashboard rows without looking at
        // their counts, so at most the certify row and the logout row remain.
        if( loggingOut ) {
		    // Here, we are getting called as a part of the logout process.
			llRequestedEdits.setVisibility(View.GONE);
			llUnidentifiedDrivingRecords.setVisibility(View.GONE);
			llContinueToDashboard.setVisibility(View.GONE);
			// Even during logout the certify row is shown only when there is a non-"0" count of
			// days to certify.
			if( NumberOfDaysToCertify.equals("0") ) {
				llRecordsToCertify.setVisibility(View.GONE);
			}
			else {
				tvRecordsToCertify.setText(getString(R.string.Messages_You_Have) + " " +
						NumberOfDaysToCertify + " " + getString(R.string.Messages_Certify_Days));
			}
		}
		else {
			// Here, we are not logging out.
			llContinueToLogout.setVisibility(View.GONE);
			// Outside logout, each of the three count rows follows the same rule: hidden for "0",
			// otherwise filled with its count and label.
			if( NumberOfDaysToCertify.equals("0") ) {
				llRecordsToCertify.setVisibility(View.GONE);
			}
			else {
				tvRecordsToCertify.setText(getString(R.string.Messages_You_Have) + " " +
						NumberOfDaysToCertify + " " + getString(R.string.Messages_Certify_Days));
			}
			if( NumberOfRequestedEdits.equals("0") ) {
				llRequestedEdits.setVisibility(View.GONE);
			}
			else {
				tvRequestedEdits.setText(getString(R.string.Messages_You_Have) + " " +
						NumberOfRequestedEdits + " " + getString(R.string.Messages_Requested_Edits));
			}
			if( NumberOfUnidentifiedDriverRecords.equals("0") ) {
				llUnidentifiedDrivingRecords.setVisibility(View.GONE);
			}
			else {
				tvUnidentifiedDrivingRecords.setText(getString(R.string.Messages_You_Have) +
						" " + NumberOfUnidentifiedDriverRecords + " " +
						getString(R.string.Messages_Driving_Records));
			}
		}
	}

	public void onResume()
	{
		super.onResume();
		
		// The header title is set again on every resume, not just on create.
		myScreenName = getString(R.string.GLOBAL_Notifications);
		setHeader(myScreenName);
	}

}
