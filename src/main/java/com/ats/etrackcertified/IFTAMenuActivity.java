/*
 * Menu screen that opens FuelPurchasesActivity, EmailIFTAReportActivity or MainMenuActivity from
 * three buttons, each with a plain Intent carrying no extras. onCreate also finds the header views
 * and builds and starts the shared header manager, which onDestroy interrupts. onResume sets the
 * header title each time the screen comes back to the front.
 */
package com.ats.etrackcertified;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Menu of the IFTA screens: fuel purchases and the e-mailed IFTA report. Those screens come back
 * here with CLEAR_TOP.
 */
public class IFTAMenuActivity extends BaseActivity {

	String TAG = "IFTAMenuActivity";
	private Button btnFuelPurchases = null;
	private Button btnEmailIFTAReport = null;
	private Button btnDashboard = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ifta_menu);
	    database = ETrackCertifiedApplication.getDatabase();

	    tvHeaderWelcome = (TextView)findViewById(R.id.tvHeaderWelcome);
	    tvHeaderCurrentStatus = (TextView)findViewById(R.id.tvHeaderCurrentStatus);
	    tvHeaderPageTitle = (TextView)findViewById(R.id.tvHeaderPageTitle);
	    tvHeaderDateTime = (TextView)findViewById(R.id.tvHeaderDateTime);
	    tvHeaderDriver = (TextView)findViewById(R.id.tvHeaderDriver);
	    tvHeaderCoDriver = (TextView)findViewById(R.id.tvHeaderCoDriver);
	    tvHeaderFMCSAValue = (TextView)findViewById(R.id.tvFMCSAValue);
	    // The header views are found just above because this constructor takes them; the timezone
	    // and preferences are set before start so the header uses them from its first update.
	    mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
	    mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
		mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
		mySHM.start();

	    btnFuelPurchases = (Button)findViewById(R.id.btnFuelPurchases);
	    btnEmailIFTAReport = (Button)findViewById(R.id.btnEmailIFTAReport);
	    btnDashboard = (Button)findViewById(R.id.btnDashboard);

	    btnFuelPurchases.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View view) 
			{
				Intent intent = new Intent(IFTAMenuActivity.this, FuelPurchasesActivity.class);
				IFTAMenuActivity.this.startActivity(intent);
			}
		});

	    btnEmailIFTAReport.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View view) 
			{
				Intent intent = new Intent(IFTAMenuActivity.this, EmailIFTAReportActivity.class);
				IFTAMenuActivity.this.startActivity(intent);
			}
		});

	    btnDashboard.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View view) 
			{
				// No Intent flags are set here, so whether a new MainMenuActivity is stacked above
				// this menu depends on that activity's launch mode.
				Intent intent = new Intent(IFTAMenuActivity.this, MainMenuActivity.class);
				IFTAMenuActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// The title is set on every resume, so it is restored when one of the child screens
		// returns here.
		myScreenName = getString(R.string.title_activity_iftamenu); 
	  	setHeader(myScreenName);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Null check so that onDestroy does not fail if onCreate ended before the header manager
		// was created.
		if(mySHM != null){
			mySHM.interrupt();
		}
	}
}
