/*
 * Menu screen that starts HosDisplayActivity with a TransactionSource extra choosing which rows to
 * show. onCreate sets up the shared screen header and wires three buttons to startHosDisplay. They
 * pass an empty filter, the application's ECM link source, or the literal "Driver". The header
 * manager is started in onCreate and interrupted in onDestroy, and onResume refreshes the title.
 */
package com.ats.etrackcertified;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * HOS data report menu: opens the HOS event list (HosDisplayActivity) for all rows, the ECM link
 * transactions only, or the driver's manual dispositions only.
 */
public class HosReportActivity extends BaseActivity {

	String TAG = "HosReportActivity";
	private Button btnDisplayAll = null;
	private Button btnDisplayECMTransactions = null;
	private Button btnDisplayManualDispositions = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hos_report);
		database = ETrackCertifiedApplication.getDatabase();

		tvHeaderWelcome = (TextView)findViewById(R.id.tvHeaderWelcome);
		tvHeaderCurrentStatus = (TextView)findViewById(R.id.tvHeaderCurrentStatus);
		tvHeaderPageTitle = (TextView)findViewById(R.id.tvHeaderPageTitle);
		tvHeaderDateTime = (TextView)findViewById(R.id.tvHeaderDateTime);
		tvHeaderDriver = (TextView)findViewById(R.id.tvHeaderDriver);
		tvHeaderCoDriver = (TextView)findViewById(R.id.tvHeaderCoDriver);
		tvHeaderFMCSAValue = (TextView)findViewById(R.id.tvFMCSAValue);
		// The header views must be found before this constructor, which receives them; the manager
		// is started only after its timezone and preferences are set.
		mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
		mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
		mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
		mySHM.start();

		btnDisplayAll = (Button)findViewById(R.id.btnDisplayAll);
		btnDisplayECMTransactions = (Button)findViewById(R.id.btnDisplayECMTransactions);
		btnDisplayManualDispositions = (Button)findViewById(R.id.btnDisplayManualDispositions);

		btnDisplayAll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				startHosDisplay("");
			}
		});

		btnDisplayECMTransactions.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				startHosDisplay(ETrackCertifiedApplication.getTransactionSource_ECMLink());
			}
		});

		btnDisplayManualDispositions.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				startHosDisplay("Driver");
			}
		});
	}

	/**
	 * Opens the HOS event list filtered by the given TransactionSource ("" shows every row).
	 */
	private void startHosDisplay(String transactionSource)
	{
		Intent intent = new Intent(HosReportActivity.this, HosDisplayActivity.class);
		// The extra is put even when the filter is empty, so all three buttons send the same key
		// and only the value differs.
		intent.putExtra("TransactionSource", transactionSource);
		HosReportActivity.this.startActivity(intent);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The title is set on each resume rather than once, so the header shows this screen's name
		// again when the user comes back from the list.
		myScreenName = getString(R.string.title_activity_hosdata_report);
		setHeader(myScreenName);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The guard covers an onDestroy that runs when onCreate never reached the point where
		// mySHM is created.
		if(mySHM != null){
			mySHM.interrupt();
		}
	}
}
