/*
 * Shows the diagnostics menu, whose six buttons each open another screen. onCreate binds the
 * shared header views, starts the header manager and wires the buttons. Each onResume sets the
 * page title and hides the ECM link settings and properties buttons when secure operation is
 * enabled. onDestroy interrupts the header manager so it doesn't outlive the screen.
 */
package com.ats.etrackcertified;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;

public class DiagnosticsMenuActivity extends BaseActivity {

	String TAG = "DiagnosticsMenuActivity";
	private Button btnELDInformation = null;
	private Button btnDataFeed = null;
	private Button btnHOSData = null;
	private Button btnProperties = null;
	private Button btnECMLinkSettings = null;
	private Button btnDashboard = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnostics_menu);
	    database = ETrackCertifiedApplication.getDatabase();

	    tvHeaderWelcome = (TextView)findViewById(R.id.tvHeaderWelcome);
	    tvHeaderCurrentStatus = (TextView)findViewById(R.id.tvHeaderCurrentStatus);
	    tvHeaderPageTitle = (TextView)findViewById(R.id.tvHeaderPageTitle);
	    tvHeaderDateTime = (TextView)findViewById(R.id.tvHeaderDateTime);
	    tvHeaderDriver = (TextView)findViewById(R.id.tvHeaderDriver);
	    tvHeaderCoDriver = (TextView)findViewById(R.id.tvHeaderCoDriver);
	    tvHeaderFMCSAValue = (TextView)findViewById(R.id.tvFMCSAValue);
	    // The manager is started here and interrupted in onDestroy, which ties its lifetime to
	    // this activity.
	    mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
	    mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
		mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
		mySHM.start();

	    btnELDInformation = (Button)findViewById(R.id.btnELDInformation);
	    btnDataFeed = (Button)findViewById(R.id.btnDataFeed);
	    btnHOSData = (Button)findViewById(R.id.btnHOSData);
	    btnProperties = (Button)findViewById(R.id.btnProperties);
	    btnECMLinkSettings = (Button)findViewById(R.id.btnECMLinkSettings);
	    btnDashboard =(Button)findViewById(R.id.btnDashboard);

	    btnELDInformation.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View view) 
			{
				// These launches set no flags and don't call finish, so back returns to this menu,
				// unlike the data feed screen's navigation.
				Intent intent = new Intent(DiagnosticsMenuActivity.this, EldInformationActivity.class);
				DiagnosticsMenuActivity.this.startActivity(intent);
			}
		});

	    btnDataFeed.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View view) 
			{
				Intent intent = new Intent(DiagnosticsMenuActivity.this, DataFeedActivity.class);
				DiagnosticsMenuActivity.this.startActivity(intent);
			}
		});

	    btnHOSData.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View view) 
			{
				Intent intent = new Intent(DiagnosticsMenuActivity.this, HosReportActivity.class);
				DiagnosticsMenuActivity.this.startActivity(intent);
			}
		});

	    btnProperties.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View view) 
			{
				Intent intent = new Intent(DiagnosticsMenuActivity.this, PropertiesActivity.class);
				DiagnosticsMenuActivity.this.startActivity(intent);
			}
		});

	    btnECMLinkSettings.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View view) 
			{
				Intent intent = new Intent(DiagnosticsMenuActivity.this, ECMLinkSettingsActivity.class);
				DiagnosticsMenuActivity.this.startActivity(intent);
			}
		});

	    btnDashboard.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View view) 
			{
				// The dashboard is opened without the CLEAR_TOP flag and without finishing this
				// menu, which the data feed screen's dashboard button does use.
				Intent intent = new Intent(DiagnosticsMenuActivity.this, MainMenuActivity.class);
				DiagnosticsMenuActivity.this.startActivity(intent);
			}
		});

	}

	@Override
	public void onResume() 
	{
		super.onResume();
		myScreenName = getString(R.string.GLOBAL_Diagnostics_Menu); 
	  	setHeader(myScreenName);

		// This runs on every resume, so a secure-operation change made on another screen takes
		// effect on return.
		adjustScreenComponentsForSecureOperation(eTrackMobileSharedPreferences);
	}
	
	/**
	 * INVISIBLE hides both buttons but keeps their layout space, so the other buttons don't move;
	 * when secure operation is disabled both are shown again.
	 */
	private void adjustScreenComponentsForSecureOperation(ETrackCertifiedSharedPreferences eTrackCertifiedSharedPreferences)
	{
		btnECMLinkSettings.setVisibility(eTrackCertifiedSharedPreferences.getSecureOperationEnabled() ? Button.INVISIBLE : Button.VISIBLE);
		btnProperties.setVisibility(eTrackCertifiedSharedPreferences.getSecureOperationEnabled() ? Button.INVISIBLE : Button.VISIBLE);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// The null check covers a destroy that happens before onCreate has assigned the manager.
		if(mySHM != null){
			mySHM.interrupt();
		}
	}
}
