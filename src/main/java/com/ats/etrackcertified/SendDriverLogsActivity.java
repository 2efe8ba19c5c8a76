/*
 * Screen where a driver sends a date span of logs to an email address or to the FMCSA
 * destinations, then reports the outcome. onCreate wires the fields, the span spinner, the FMCSA
 * checkbox and radio buttons, and navigation buttons. Tapping Send copies the form into fields,
 * checks that a destination is set and starts ELD_DDLRequest. That task builds a positional
 * parameter list for RestUtilities, calls it off the UI thread and turns the reply into a dialog.
 * The spinner listener sets spanDays, which the task reads later, and the header manager thread
 * runs from onCreate until onDestroy.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Inherits the header views, preferences, database, progressDialog and mySHM from BaseActivity;
 * only the wiring is shown here.
 */
public class SendDriverLogsActivity extends BaseActivity {

    private static final String LOG_TAG = "SendDriverLogsActivity";

	private Button btnSendLogs;
    /**
     * Kept so anonymous listeners can use the activity as a dialog context, because inside them
     * "this" is the listener.
     */
    private Activity myActivity = this;
	private CheckBox cbSendtoFMCSA;
	
	private EditText SendDriverLogs_Subject;
	private EditText SendDriverLogs_Recipient;
	private EditText SendDriverLogs_RecipientControlNumber;
	private EditText SendDriverLogs_SendToEmailAddress;
	private EditText SendDriverLogs_OutputFileComment;

	private ETrackCertifiedApplication myApp;
	private Button btnHOSRecap, btnComments, btnEmailLogs, btnViewLogs, btnDutyStatus, btnDashboard;

    private TextView tvScreenHeaderTopCenter = null;
    private TextView tvScreenHeaderTopRight = null;
    private TextView tvScreenHeaderTopLeft = null;
	/**
	 * Filled from the form on each Send tap and read later by ELD_DDLRequest on a worker thread,
	 * so the task sends what the form held at tap time.
	 */
	private String subject = "", recipient = "", recipientControlNumber = "", sendToEmail ="", outputFileComment = "";
	/**
	 * daysInWindow comes from preferences in onCreate, and spanDays is its negative unless the
	 * spinner picks another span; for example, 8 days gives spanDays of -8.
	 */
	private int daysInWindow = 0, spanDays = 0;
	
	private Spinner spnrSendLogSpan;
	
	//Fixed window of 6 months (183 days).
	private int monthsInWindow = 6;
	private int monthDaysInWindow = 183;
	
	private TextView currentStatusTextView = null;
	private TextView welcomeNameTextView = null;
	
	/**
	 * Two spinner lists: the one with the six-month entry is shown only while FMCSA is checked and
	 * the driver may see it; the other is the default.
	 */
	private ArrayAdapter<String> dataAdapterWithMonths = null;
	private ArrayAdapter<String> dataAdapterWithOutMonths = null;
	
	private RadioGroup rbgFMCSAEmailType;
	private RadioButton rbWebService;
	private RadioButton rbEmail;
	
	/**
	 * When an FMCSA radio button is checked, one of these short codes is sent in place of the
	 * address typed in the field.
	 */
	private final static String FMCSA_WEB_SERVICE = "w@gov";
	private final static String FMCSA_EMAIL = "e@gov";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the header manager started in onCreate so it does not outlive the screen.
        if (mySHM != null) {
            mySHM.interrupt();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_driver_logs);
		eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(this);

		// Read before the spinner labels are built, because each "Last N Days" label embeds this
		// number.
		daysInWindow = eTrackMobileSharedPreferences.getHOSDaysInWindow();
		//Negative numbers are correct as looking backwards.
		spanDays = (-daysInWindow);
		
		SendDriverLogs_Subject = ( EditText ) findViewById(R.id.etsubject);
		SendDriverLogs_Recipient = ( EditText ) findViewById(R.id.etrecipient);
		SendDriverLogs_RecipientControlNumber = ( EditText ) findViewById(R.id.etrecipient_control_number);
		SendDriverLogs_SendToEmailAddress = ( EditText ) findViewById(R.id.etsend_to_email);
		SendDriverLogs_OutputFileComment = ( EditText ) findViewById(R.id.etoutput_file_comment);
		btnSendLogs = ( Button ) findViewById(R.id.btnSendLogs);
		cbSendtoFMCSA = ( CheckBox ) findViewById(R.id.cbSendtoFMCSA);
		rbgFMCSAEmailType = ( RadioGroup ) findViewById(R.id.rbgFMCSAEmailType);
		rbWebService = ( RadioButton ) findViewById(R.id.rbWebService);
		rbEmail = ( RadioButton ) findViewById(R.id.rbEmail);

		spnrSendLogSpan = ( Spinner ) findViewById(R.id.spnsend_log_span);
		
		currentStatusTextView = ( TextView ) findViewById(R.id.tvHeaderLine2Left);
		welcomeNameTextView = (TextView) findViewById(R.id.tvHeaderLine2Right);

		List<String> namesWithMonths = new ArrayList<String>();
	    // Position 0 is the days-window entry in both lists, so selecting index 0 means the same
	    // span whichever adapter is set.
	    namesWithMonths.add(getString(R.string.SendDriverLogs_Last) + " " + daysInWindow + " " + getString(R.string.SendDriverLogs_Days));
	    namesWithMonths.add(getString(R.string.SendDriverLogs_Last) + " " + monthsInWindow + " " + getString(R.string.SendDriverLogs_Months));
	    namesWithMonths.add(getString(R.string.SendDriverLogs_Today));
	    dataAdapterWithMonths = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, namesWithMonths);
	    dataAdapterWithMonths.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	    List<String> namesWithOutMonths = new ArrayList<String>();
	    namesWithOutMonths.add(getString(R.string.SendDriverLogs_Last) + " " + daysInWindow + " " + getString(R.string.SendDriverLogs_Days));
	    namesWithOutMonths.add(getString(R.string.SendDriverLogs_Today));
	    dataAdapterWithOutMonths = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, namesWithOutMonths);
	    dataAdapterWithOutMonths.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	    //this is default.
	    spnrSendLogSpan.setAdapter(dataAdapterWithOutMonths);
		
        btnHOSRecap = ( Button ) findViewById( R.id.btnHOSRecap );
        btnComments = ( Button ) findViewById( R.id.btnComments );
        btnEmailLogs = ( Button ) findViewById( R.id.btnEmailLogs );
        btnViewLogs = ( Button ) findViewById( R.id.btnViewLogs );
        btnDutyStatus = ( Button ) findViewById( R.id.btn24HourDutyStatus );
        btnDashboard = ( Button ) findViewById( R.id.btnDashboard );
        
        myApp = (ETrackCertifiedApplication) getApplicationContext();

        tvHeaderWelcome = ( TextView ) findViewById( R.id.tvHeaderWelcome );
        tvHeaderCurrentStatus = ( TextView ) findViewById( R.id.tvHeaderCurrentStatus );
        tvHeaderPageTitle = ( TextView ) findViewById( R.id.tvHeaderPageTitle );
        tvHeaderDateTime = ( TextView ) findViewById( R.id.tvHeaderDateTime );
        tvHeaderDriver = ( TextView ) findViewById( R.id.tvHeaderDriver );
        tvHeaderCoDriver = ( TextView ) findViewById( R.id.tvHeaderCoDriver );
		tvHeaderFMCSAValue = ( TextView ) findViewById( R.id.tvFMCSAValue );

        // Get the database
        database = ETrackCertifiedApplication.getDatabase();

		// The time zone and preferences are given to the header manager before start() so it has
		// them as soon as it runs.
		mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
		mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
		mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
		mySHM.start();

		// With the "D" flag, subject, recipient, control number and the days-window span are
		// prefilled and locked so they cannot be edited.
		if (eTrackMobileSharedPreferences.getDevProdFlag().equals("D")){
			SendDriverLogs_Subject.setText("e-Track Mobile Demo- Driver Logs");
			SendDriverLogs_Recipient.setText("Demo Recipient");
			SendDriverLogs_RecipientControlNumber.setText("0001DEMO");
			spnrSendLogSpan.setSelection(0);
			SendDriverLogs_Subject.setEnabled(false);
			SendDriverLogs_Recipient.setEnabled(false);
			SendDriverLogs_RecipientControlNumber.setEnabled(false);
			spnrSendLogSpan.setEnabled(false);
		}
        spnrSendLogSpan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    		    @Override
    		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    		        // An item was selected.
    		    	parent.getSelectedItemPosition();
    		    	// Span is chosen by label suffix rather than position, because "Today" sits at
    		    	// index 2 in one list and index 1 in the other.
    		    	String name = parent.getSelectedItem().toString();
    		    	//The name ends with Today, Months or Days.
    		    	
    		    	if (name.endsWith(getString(R.string.SendDriverLogs_Today))){
    		    		// Zero days back makes the span start on the end date itself.
    		    		spanDays = 0;
    		    	} else {
    		    		if (name.endsWith(getString(R.string.SendDriverLogs_Months))){
    		        		// Six-month choice: 183 days back, so spanDays becomes -183.
    		        		spanDays = (-monthDaysInWindow);
    		    		}else{
    		        		spanDays = (-daysInWindow);
    		    		}
    		    	}
    		    	
    		    	
    		    }

    		    @Override
    		    public void onNothingSelected(AdapterView<?> parent) {
    		        // Nothing selected.
    		    }
		});

		cbSendtoFMCSA.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Checking FMCSA shows the radio group, defaults to email and locks the address
				// field with a fixed destination.
				if (cbSendtoFMCSA.isChecked()){
					rbgFMCSAEmailType.setVisibility(View.VISIBLE);
					
					// Setting the radio here means sendToEmail resolves to FMCSA_EMAIL on Send
					// even if the user never taps a radio button.
					rbEmail.setChecked(true);
					
					SendDriverLogs_SendToEmailAddress.setText("fmcsaeldsub@dot.gov");
					SendDriverLogs_SendToEmailAddress.setEnabled(false);
					
					// The driver's setting decides whether the six-month span is offered; changing
					// the adapter also changes which labels the spinner listener sees.
					if (Drivers.getCurrentDriverHideSendLogsSixMonths( eTrackMobileSharedPreferences) == true){
						spnrSendLogSpan.setAdapter(dataAdapterWithOutMonths);
					}else{
						spnrSendLogSpan.setAdapter(dataAdapterWithMonths);
					}

				} else {
					// Clearing the radio group lets the Send handler fall back to the address
					// field, which is emptied here, so verifyScreenData fails until an address is
					// typed.
					rbgFMCSAEmailType.setVisibility(View.INVISIBLE);
					rbgFMCSAEmailType.clearCheck();
					
					SendDriverLogs_SendToEmailAddress.setEnabled(true);
					SendDriverLogs_SendToEmailAddress.setText("");
					
					spnrSendLogSpan.setAdapter(dataAdapterWithOutMonths);
				}
				
			}
			});
		
		rbWebService.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The field only shows the destination; the value actually sent for this choice is
				// FMCSA_WEB_SERVICE.
				if (rbWebService.isChecked()){
					
					SendDriverLogs_SendToEmailAddress.setText("https://eldws.fmcsa.dot.gov/ELDSubmissionService.svc");
					SendDriverLogs_SendToEmailAddress.setEnabled(false);

				}

			}
			});
		
		rbEmail.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (rbEmail.isChecked()){
					
					SendDriverLogs_SendToEmailAddress.setText("fmcsaeldsub@dot.gov");
					SendDriverLogs_SendToEmailAddress.setEnabled(false);

				}

			}
			});
		
		SendDriverLogs_SendToEmailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	         @Override
	         public void onFocusChange(View v, boolean hasFocus) {
	                // a disabled address field passes focus on to the comment field
	                if (SendDriverLogs_SendToEmailAddress.isEnabled() == false){
	                	SendDriverLogs_OutputFileComment.requestFocus();
	                }
	         }

	        });
        
		btnSendLogs.setOnClickListener(new View.OnClickListener() {
		public void onClick(View view) {

        	// All form values are copied before any checks, so ELD_DDLRequest reads fields rather
        	// than views.
        	subject = SendDriverLogs_Subject.getText().toString();
        	recipient = SendDriverLogs_Recipient.getText().toString();
        	recipientControlNumber = SendDriverLogs_RecipientControlNumber.getText().toString();
        	
        	
			// Order of precedence: web service radio, then email radio, then the typed address.
			// sendToEmail must be set here because verifyScreenData reads it.
			if (rbWebService.isChecked()) {
				
				sendToEmail = FMCSA_WEB_SERVICE;
				Log.i(LOG_TAG, "FMCSA_WEB_SERVICE: " + sendToEmail);
			}else{
				if (rbEmail.isChecked()) {
					sendToEmail = FMCSA_EMAIL;
					Log.i(LOG_TAG, "FMCSA_EMAIL: " + sendToEmail);
				}else{
					sendToEmail = SendDriverLogs_SendToEmailAddress.getText().toString();
					Log.i(LOG_TAG, "Normal email: " + sendToEmail);
				}
				
			}
			
			// With FMCSA checked, a radio button must also be selected; otherwise a dialog
			// explains this and nothing is sent.
			if (cbSendtoFMCSA.isChecked()) {
				if (!rbWebService.isChecked() && !rbEmail.isChecked()){
			    	AlertDialog myresultDialog = null;
			    	myresultDialog = new AlertDialog.Builder(myActivity).create();
			    	myresultDialog.setMessage("If sending to FMCSA, The WebService or Email button must be selected.");
			    	myresultDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_Continue),   new DialogInterface.OnClickListener() {
			    	  public void onClick(DialogInterface dialog, int which) {
			    	    return;
			    	} });
				myresultDialog.show(); 
				}else{
					outputFileComment = SendDriverLogs_OutputFileComment.getText().toString();
		        	// In this branch sendToEmail is always one of the two non-empty constants, so
		        	// this check passes.
		        	String myresult = verifyScreenData();
        	
		        	if(myresult.length() == 0){
		        		// Send is disabled before the task starts so a second tap cannot queue
		        		// another request.
		        		turnOffButtons();
		        	
		        		progressDialog = ETrackCertifiedUtilities.progressDialogShow(myActivity, progressDialog, getString(R.string.SendDriverLogs_ProgressDialogSending));
		        	
		        		// Runs on a worker thread; the reply comes back in onPostExecute on the UI
		        		// thread.
		        		new ELD_DDLRequest().execute();
		        	}else{
		        		AlertDialog myresultDialog = null;
		        		myresultDialog = new AlertDialog.Builder(myActivity).create();
		        		myresultDialog.setMessage(myresult);
		        		myresultDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_Continue),   new DialogInterface.OnClickListener() {
		        			public void onClick(DialogInterface dialog, int which) {
		        				return;
		        		} });
					myresultDialog.show(); 
		        	}
				}
				
			} else {
				// Non-FMCSA path: same steps as above, but here verifyScreenData fails when the
				// typed address is empty.
				outputFileComment = SendDriverLogs_OutputFileComment.getText().toString();
	        	String myresult = verifyScreenData();
	    	
	        	if(myresult.length() == 0){
	        		turnOffButtons();
	            	
	                progressDialog = ETrackCertifiedUtilities.progressDialogShow(myActivity, progressDialog, getString(R.string.SendDriverLogs_ProgressDialogSending));
	            	
	            	new ELD_DDLRequest().execute();
	        	}else{
	        		AlertDialog myresultDialog = null;
	        		myresultDialog = new AlertDialog.Builder(myActivity).create();
	        		myresultDialog.setMessage(myresult);
	        		myresultDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_Continue),   new DialogInterface.OnClickListener() {
	        			public void onClick(DialogInterface dialog, int which) {
	        				return;
	        		} });
				myresultDialog.show(); 
	        	}				
			}
		}
		});
		
        // View Logs button onClick
        btnViewLogs.setOnClickListener( new View.OnClickListener() {
           @Override
           public void onClick( View v ) {
              Intent viewLogs = new Intent( SendDriverLogsActivity.this, ViewLogsActivity.class );
              // CLEAR_TOP reuses an existing instance of the target screen in the back stack and
              // drops the activities above it.
              viewLogs.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
              startActivity( viewLogs );
           }
        });
        
        // HOS Recap button onClick
        btnHOSRecap.setOnClickListener( new View.OnClickListener() {
           @Override
           public void onClick( View v ) {
              Intent hosRecap = new Intent( SendDriverLogsActivity.this, HosRecapActivity.class );
              hosRecap.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
              startActivity( hosRecap );
           }
        });
        
        // Email Logs button onClick
        btnEmailLogs.setOnClickListener( new View.OnClickListener() {
           @Override
           public void onClick( View v ) {
              // Starts this same screen again with CLEAR_TOP, so an instance already in the stack
              // is brought back rather than stacked twice.
              Intent emailLogs = new Intent( SendDriverLogsActivity.this, SendDriverLogsActivity.class );
              emailLogs.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
              startActivity( emailLogs );
           }
        });
        
        // Exception or Comments button onClick
        btnComments.setOnClickListener( new View.OnClickListener() {
           @Override
           public void onClick( View v ) {
              Intent updateComments = new Intent( SendDriverLogsActivity.this, UpdateCommentsActivity.class );
              updateComments.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
              startActivity( updateComments );
           }
        });
        
        // 24 Hour Duty Status button onClick
        btnDutyStatus.setOnClickListener( new View.OnClickListener() {
           @Override
           public void onClick( View v ) {
              Intent dutyStatus = new Intent( SendDriverLogsActivity.this, DutyStatusActivity.class );
              dutyStatus.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
              startActivity( dutyStatus );
           }
        });
        
        // Dashboard button onClick
        btnDashboard.setOnClickListener( new View.OnClickListener() {
           @Override
           public void onClick( View v ) {
              Intent dashboard = new Intent( SendDriverLogsActivity.this, MainMenuActivity.class );
              dashboard.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
              startActivity(dashboard);
              // Only the dashboard button also finishes this screen after navigating.
              finish();
           }
        });

		// Depending on the stored preferences, the Comments button may be hidden.
		SecureOperation.ifEnabledSetInvisible ( eTrackMobileSharedPreferences, btnComments );
}

	/**
	 * Turns off only the Send button; the navigation buttons stay active while the request runs.
	 */
	private void turnOffButtons() {
		btnSendLogs.setEnabled(false);
	}

	@Override
	public void onResume() {    
	    super.onResume();

	    // Sets the header title on every resume, not only on first creation.
	    myScreenName = getString(R.string.GLOBAL_Email_Logs);
	    setHeader(myScreenName);
	    
		ETrackCertifiedApplication myApp = ((ETrackCertifiedApplication) getApplication());

        // A connection ID containing "AOBRD" in any letter case hides and disables the FMCSA
        // option; anything else shows it. This is checked each time the screen resumes.
        if (myApp.gECMConnectionID.toUpperCase().contains("AOBRD")){
            cbSendtoFMCSA.setEnabled(false);
            cbSendtoFMCSA.setVisibility(View.INVISIBLE);
        }else{
            cbSendtoFMCSA.setEnabled(true);
            cbSendtoFMCSA.setVisibility(View.VISIBLE);
        }

	}
	
	/**
	 * Returns an empty string when the data is valid, or the error text to show; the only rule
	 * checked is a non-empty sendToEmail.
	 */
	private String verifyScreenData() {
		String myreturn = "";
		
		if (sendToEmail.length() == 0)
			myreturn = getString(R.string.SendDriverLogs_Error_Email_Required);
		
		return(myreturn);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.send_driver_logs, menu);
		return true;
	}

	/**
	 * Sends the log request off the UI thread, then reports the result through dialogs.
	 */
	class ELD_DDLRequest extends AsyncTask<String, Void, ArrayList<String>>{
    	
        @Override  
    	protected ArrayList<String> doInBackground(String... type) {
			String endPoint="ELD_DDLRequest";
	        ArrayList<String> parameterArrayList;
	        String drivingDayStart;
	        String drivingDayEnd;

			String strCurrentDateTime;
				// drivingDayEnd is today's date in the driver's time zone; drivingDayStart is
				// derived from it by the spanDays offset, so with Today the offset is 0.
				drivingDayStart = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString();
				drivingDayEnd = ETrackCertifiedUtilities.getCalendarDateNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
				drivingDayStart = ETrackCertifiedUtilities.getDateOnlyAsString(drivingDayEnd, spanDays);
				// The request also carries the current date and time in the driver's zone,
				// separate from the span dates.
				strCurrentDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
	        
	        //ENDPOINT followed by LOGIN NAME followed by PARTNERID followed by CLIENTID followed by DRIVERID
			parameterArrayList = new ArrayList<String>();
			// BuildRestURL works by position, so the order of the entries below must not change;
			// each slot means what its comment says only because of where it sits.
			parameterArrayList.clear();
			parameterArrayList.add(endPoint);
			parameterArrayList.add(eTrackMobileSharedPreferences.getLoginName());
			parameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID());
			parameterArrayList.add(eTrackMobileSharedPreferences.getClientID());
			parameterArrayList.add(eTrackMobileSharedPreferences.getDriverID());
			parameterArrayList.add(drivingDayStart); //Driving Span Start Date
			parameterArrayList.add(drivingDayEnd); //Driving Span End Date
			parameterArrayList.add(strCurrentDateTime); //Current date and time
			// The ninth slot is sent as an empty string, which keeps every later entry in its
			// expected position.
			parameterArrayList.add("");
			parameterArrayList.add(sendToEmail); //Send DDL to email address
			parameterArrayList.add(recipient); //Recipient
			parameterArrayList.add(recipientControlNumber); //Recipient Control No.
			parameterArrayList.add(subject); //Subject
			parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID()); //DeviceID
			parameterArrayList.add(eTrackMobileSharedPreferences.getToken()); //Auth Token
			parameterArrayList.add(outputFileComment); //Output file comment
			
						
			//	Call RestUtilities to build the url to call service
			String url = RestUtilities.BuildRestURL(parameterArrayList);
			
        	Log.d(LOG_TAG, "dDLRequest doInBackground: endPoint = " + endPoint);
			
			ArrayList<String> returnBack = new ArrayList<String>();
			
			//	Call RestUtilities to execute a restful request with this url and get a return successful or with errors.
			returnBack = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);	
			
			return returnBack;
        }  

		@Override
		protected void onPostExecute(ArrayList<String> pReturn){
        	
			String errorMsg="";
            // Index 0 holds the reply message and index 1 the return code; returnCode is final
            // because the error dialog's listener uses it.
            String returnMsg = pReturn.get(0);
            final String returnCode = pReturn.get(1);

            Log.d(LOG_TAG, "dDLRequest onPostExecute: " + pReturn);

			// The progress dialog is dismissed before the isFinishing check so it closes even when
			// no result dialog follows.
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			// A screen already finished by a navigation button gets no dialog.
			if (isFinishing())
				return;
			boolean error = true;

            // "." is success: the message adds the last processing control number from
            // preferences.
            if (".".equals(returnMsg)) {
                error = false;

            	String mySuccessMsg = getString(R.string.SendDriverLogs_Request_Processed) + " " + eTrackMobileSharedPreferences.getLastProcessingControlNumber();

    	    	AlertDialog returnMsgDialog = null;
    	    	returnMsgDialog = new AlertDialog.Builder(myActivity).create();
    	    	returnMsgDialog.setMessage(mySuccessMsg);
    			returnMsgDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_Continue),   new DialogInterface.OnClickListener() {
    			  public void onClick(DialogInterface dialog, int which) {
    			    return;
    			} });
    			returnMsgDialog.show(); 
            }
            else if (".D".equals(returnMsg)) {
                // ".D" also counts as no error, but shows the network message instead of a control
                // number.
                error = false;

            	String mySuccessMsg = getString(R.string.SendDriverLogs_Request_Network);

    	    	AlertDialog returnMsgDialog = null;
    	    	returnMsgDialog = new AlertDialog.Builder(myActivity).create();
    	    	returnMsgDialog.setMessage(mySuccessMsg);
    			returnMsgDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_Continue),   new DialogInterface.OnClickListener() {
    			  public void onClick(DialogInterface dialog, int which) {
    			    return;
    			} });
    			returnMsgDialog.show(); 
            }

            if (error) {
	            // errorMsg starts empty, so any reply other than the two above shows the generic
	            // HTTP error text.
	            if(errorMsg.length()==0)
	               errorMsg = getString(R.string.GLOBAL_HTTP_ERROR);

	            // When isConnectionDifficulty accepts the message, no dialog is shown from here.
	            if (isConnectionDifficulty(returnMsg))
	            {
	            }
	            else
	            {
		            AlertDialog myDialog = new AlertDialog.Builder(myActivity).create();
		            myDialog.setMessage(errorMsg);
		            myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_Continue), new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int which) {
		                  // The return code is handled only after the user dismisses the error
		                  // dialog, so the message is seen before any follow-up action.
		                  RestUtilities.HandleReturnCode(returnCode, SendDriverLogsActivity.this, eTrackMobileSharedPreferences);
		               }
		            } );
		            myDialog.show(); 
	            }
            }
		}

    }
    
}
