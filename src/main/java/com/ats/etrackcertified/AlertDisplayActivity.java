package com.ats.etrackcertified;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;

/**
 * Shows one alert text chosen by the "ActionCode" string extra in the starting intent.
 */
public class AlertDisplayActivity extends Activity 
{
	private static final String ALERT_MOVINGNOLOGIN = "Vehicle is moving but no Driver/Codriver has logged in!";
	private static final String ALERT_VINMISMATCH = "The VIN entered does not match the VIN from the ECM!";
	private static final String ALERT_UNKNOWN = "The following unknown Action Code was received: ";
	private String myActionCode;
	private Intent myIntent;
	private TextView myTextView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_display);
		
		//Get the alert text view...
        myTextView = (TextView) findViewById(R.id.tvAlertText);
        
        //Get the intent that started this activity and extract the "ActionCode" data element...
        myIntent = getIntent();
        // Throws if the intent has no "ActionCode" extra, because compareToIgnoreCase is called on
        // a null reference.
        myActionCode = myIntent.getStringExtra("ActionCode");
        
        //Compare the action code with the action values and set the alert text as needed...
        if (myActionCode.compareToIgnoreCase(DirectConnectClientManager.DirectConnectIntentFilterActionMovingNoLoginEvent) == 0)
        {
        	//This is the "MovingNoLogin" event...
        	myTextView.setText(ALERT_MOVINGNOLOGIN);
        }
        else
        {
	        // Matching is case-insensitive. Any other code is shown verbatim after the
	        // unknown-code text.
	        if (myActionCode.compareToIgnoreCase(DirectConnectClientManager.DirectConnectIntentFilterActionVINMismatchEvent) == 0)
	        {
		        	//This is the "VINMismatch" event...
		        	myTextView.setText(ALERT_VINMISMATCH);
	        }
	        else
	        {
	        	//This is an unknown event...
	        	myTextView.setText(ALERT_UNKNOWN + myActionCode);
	        }
        }
	}

}
