/*
 * Support menu screen. onCreate binds the shared header views and starts a ScreenHeaderManagerNew
 * to drive them. onResume sets the page title and hides the brightness option for manual logging,
 * and each button handler opens another screen. The header manager is interrupted in onDestroy,
 * pairing with its start in onCreate.
 */
package com.ats.etrackcertified;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class SupportMenuActivity extends BaseActivity {

	String TAG = "SupportMenuActivity";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_support_menu);
	    
	    database = ETrackCertifiedApplication.getDatabase();

		tvHeaderWelcome = (TextView)findViewById(R.id.tvHeaderWelcome);
		tvHeaderCurrentStatus = (TextView)findViewById(R.id.tvHeaderCurrentStatus);
		tvHeaderPageTitle = (TextView)findViewById(R.id.tvHeaderPageTitle);
		tvHeaderDateTime = (TextView)findViewById(R.id.tvHeaderDateTime);
		tvHeaderDriver = (TextView)findViewById(R.id.tvHeaderDriver);
		tvHeaderCoDriver = (TextView)findViewById(R.id.tvHeaderCoDriver);
		tvHeaderFMCSAValue = (TextView)findViewById(R.id.tvFMCSAValue);
		// The header TextView fields and mySHM are inherited. They must be assigned before
		// mySHM.start() so the manager works on this screen's views.
		mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
		mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
		mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
		mySHM.start();
	}


	@Override
	public void onResume(){
    	super.onResume();
    	myScreenName = getString(R.string.Support_ScreenName);
     	setHeader(myScreenName);
     	
     	ETrackCertifiedApplication app = (ETrackCertifiedApplication)getApplication();
     	// The comparison ignores case, so "manual log" also hides the button; INVISIBLE keeps the
     	// button's space in the layout.
     	if(app.gECMConnectionID.equalsIgnoreCase("Manual Log")){
     		Button btnDisplayBrightness = (Button)findViewById(R.id.btnDisplayBrightness);
     		btnDisplayBrightness.setVisibility(View.INVISIBLE);
     	}
	}

	public void btnDisplayBrightness_OnClick(View v)
	{
    	// With FLAG_ACTIVITY_CLEAR_TOP, if the target activity is already in the task, the
    	// activities above it are closed rather than another copy being stacked on top. The other
    	// handlers do the same.
    	Intent intent = new Intent(this, DisplayBrightnessActivity.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
	}

	public void btnSendAlert_OnClick(View v)
	{
    	Intent intent = new Intent(this, SendAlertActivity.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
	}	
	
	public void btnINeedHelp_OnClick(View v)
	{
    	Intent intent = new Intent(this, NeedHelpActivity.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
	}	

	public void btnDispatch_OnClick(View v)
	{
    	Intent intent = new Intent(this, DispatchMessageActivity.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
	}	
	public void btnDashboard_OnClick(View v)
	{
    	Intent intent = new Intent(this, MainMenuActivity.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
	}
	
	private void notAvailable(){
		// Shows a short toast in place of opening a screen.
		Toast.makeText(SupportMenuActivity.this,
				"This feature is not available yet!",
				Toast.LENGTH_SHORT).show();

	}
	
    @Override
    protected void onDestroy()
    {
      super.onDestroy();
	  // Interrupts the header manager started in onCreate; the null check covers a destroy before
	  // onCreate assigned it.
	  if (mySHM != null)
	  	mySHM.interrupt();
    }
}
