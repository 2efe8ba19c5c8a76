/*
 * Lets a user ask for the IFTA report for a chosen year and quarter to be emailed. onCreate fills
 * the partner, client and email labels and builds the quarter spinner over two index-aligned
 * lists: display names, and the IDs sent to the server. It preselects the quarter before the
 * current one, while the year spinner starts with one blank entry. Each onResume shows a progress
 * dialog and runs getRS_IFTAYears, whose result step reloads the years from the local
 * GetRS_IFTAYears table. The send button checks that a year and an email address are present, then
 * runs sendIFTAReport in the background and reports its return code in a dialog.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EmailIFTAReportActivity extends BaseActivity {
	private TextView tvPartnerID = null;
	private TextView tvPartnerName = null;
	private TextView tvClientID = null;
	private TextView tvClientName = null;
	private TextView tvEmailAddress = null;
	private Spinner spnrYear = null;
	private Spinner spnrQuarter = null;
	private Button  btnSend = null;
    private Button  btnIFTA = null;
    private Button  btnDashboard = null;
	
	/**
	 * These are read once, when the activity object is constructed, so this instance does not see
	 * a preference changed later. emailAddress is both what SendIFTAReport checks and what it
	 * sends.
	 */
	private String partnerName = eTrackMobileSharedPreferences.getPartnerName();
	private String clientName = eTrackMobileSharedPreferences.getClientName();
	private String emailAddress = eTrackMobileSharedPreferences.getEmail();
    private String vehicleID = eTrackMobileSharedPreferences.getVehicleID();
    /**
     * year and quarter are set only by the spinner listeners and by processGetRS_IFTAYears, and
     * they are the values sent to the server. So quarter holds an ID from quarterIDsList, never a
     * display name.
     */
    private String year;
    private String quarter;

    private List<String>  yearsList;
    private List<String>  quarterNamesList;
    private List<String>  quarterIDsList;
    
    private ArrayAdapter<String> yearsAdapter;
    private ArrayAdapter<String> quartersAdapter;
    
    
	@Override
	protected void  onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_ifta_report);
		tvHeaderWelcome            = (TextView)findViewById(R.id.tvHeaderWelcome);
		tvHeaderCurrentStatus      = (TextView)findViewById(R.id.tvHeaderCurrentStatus);
		tvHeaderPageTitle          = (TextView)findViewById(R.id.tvHeaderPageTitle);
		tvHeaderDateTime           = (TextView)findViewById(R.id.tvHeaderDateTime);
		tvHeaderDriver             = (TextView)findViewById(R.id.tvHeaderDriver);
		tvHeaderCoDriver           = (TextView)findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue         = (TextView)findViewById(R.id.tvFMCSAValue);
		database = ETrackCertifiedApplication.getDatabase();
		mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, 
											   tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
		mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
		mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
		mySHM.start();

		tvPartnerID                   = (TextView)findViewById(R.id.tv_eir_PartnerID);
		tvPartnerName                 = (TextView)findViewById(R.id.tv_eir_PartnerName);
		tvClientID                    = (TextView)findViewById(R.id.tv_eir_ClientID);
		tvClientName                  = (TextView)findViewById(R.id.tv_eir_ClientName);
		tvEmailAddress                = (TextView)findViewById(R.id.tv_eir_EmailAddress);
		spnrYear                      = (Spinner)findViewById(R.id.spn_eir_Year);
		spnrQuarter                   = (Spinner)findViewById(R.id.spn_eir_Quarter);
		btnSend                       = (Button)findViewById(R.id.btn_eir_Send);
        btnIFTA                       = (Button)findViewById(R.id.btnIFTA);
        btnDashboard                  = (Button)findViewById(R.id.btnDashboard);

		tvPartnerID.setText(partnerID);
		tvPartnerName.setText(partnerName);
		tvClientID.setText(clientID);
		tvClientName.setText(clientName);
		tvEmailAddress.setText(emailAddress);
 	
		btnSend.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				SendIFTAReport();	
			}
		});

        btnIFTA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EmailIFTAReportActivity.this, IFTAMenuActivity.class);
                // CLEAR_TOP removes any activities above an existing IFTAMenuActivity so that it
                // comes to the front instead of a second copy. finish() drops this screen in
                // either case.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
 		
        btnDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same pattern as the IFTA button, returning to the main menu instead.
                Intent i = new Intent(EmailIFTAReportActivity.this, MainMenuActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
 
     // set up years spinner
	    yearsList = new ArrayList<String>();
	    // The blank entry is a placeholder until the years are loaded. While it is selected, year
	    // is "", and SendIFTAReport refuses to send.
	    yearsList.add("");
		yearsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yearsList);
		yearsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spnrYear.setAdapter(yearsAdapter);
		// position indexes yearsList, which is the adapter's own backing list. The two therefore
		// stay in step after processGetRS_IFTAYears refills the list in place.
		spnrYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view,
		            int position, long id) {
             // Get selected year from yearsList
            year = yearsList.get(position);
    		Log.d(TAG, "onItemSelected year: " + year);
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }
		});

	    // set up quarters spinner
	    quarterNamesList = new ArrayList<String>();
	    quarterNamesList.add(getString(R.string.EmailIFTAReport_January_March));
	    quarterNamesList.add(getString(R.string.EmailIFTAReport_April_June));
	    quarterNamesList.add(getString(R.string.EmailIFTAReport_July_September));
	    quarterNamesList.add(getString(R.string.EmailIFTAReport_October_December));
	    
	    // This list is kept index-aligned with quarterNamesList: the spinner shows a name, and the
	    // listener takes the ID at the same position. For example, position 2 shows the
	    // July–September name and sets quarter to "3".
	    quarterIDsList = new ArrayList<String>();
	    quarterIDsList.add("1");
	    quarterIDsList.add("2");
	    quarterIDsList.add("3");
	    quarterIDsList.add("4");
 	    
	    quartersAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, quarterNamesList);
	    quartersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spnrQuarter.setAdapter(quartersAdapter);
		spnrQuarter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view,
		            int position, long id) {
             // Get selected quarter from quarterIDsList
            quarter = quarterIDsList.get(position);
		    Log.d(TAG, "onItemSelected quarter: " + quarter);
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }
		});

	    // select the previous quarter based on current month
		int currentMonth  	    = Calendar.getInstance().get(Calendar.MONTH); 
         // Calendar.MONTH counts from 0, so months 0–2 are January–March, and the last full
         // quarter is October–December at position 3. For example, month 4 (May) takes the second
         // branch and selects position 0, which the listener turns into quarter "1". quarter
         // itself is set only through the listener.
         if (currentMonth < 3)
        	 spnrQuarter.setSelection(3);
         else if (currentMonth > 2 && currentMonth < 6)
        	 spnrQuarter.setSelection(0);         
         else if (currentMonth > 5 && currentMonth < 9)
        	 spnrQuarter.setSelection(1); 
         else
        	 spnrQuarter.setSelection(2);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		myScreenName = getString(R.string.GLOBAL_Email_IFTA_Report);
		setHeader(myScreenName); 
		
	    // This runs on every return to the screen, so the year list is refreshed each time, not
	    // only at first start. The dialog is dismissed in getRS_IFTAYears.onPostExecute.
	    progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog, getString(R.string.GLOBAL_Getting_Records));
	    new getRS_IFTAYears().execute();		
	}
	
	/**
	 * Rebuilds yearsList from the local GetRS_IFTAYears table for the current user and keeps the
	 * chosen year if still listed, else defaults to the first row. If the table has no rows, the list stays empty and year keeps its
	 * earlier value. Any exception is only logged, and the list may then be left partly filled.
	 */
	private void processGetRS_IFTAYears() {
		// The list is cleared in place rather than replaced, because yearsAdapter holds this same
		// list object.
		yearsList.clear();
		
		try {
			Cursor records = database.rawQuery("SELECT * FROM GetRS_IFTAYears" + 
									   		   " WHERE UserID = ? ", new String[] {eTrackMobileSharedPreferences.getCurrentUserID()});       
			while(records.moveToNext()) {
		      	String YearSql = records.getString(records.getColumnIndex("Year")); 
		      	yearsList.add(YearSql);
			}
			records.close();
			// The adapter is notified before setSelection, so the spinner knows the new item count
			// when the position is applied.
			yearsAdapter.notifyDataSetChanged();
			if (!yearsList.isEmpty()) {
				int pos = yearsList.indexOf(year); // keep chosen year, else first year in list
				if (pos < 0)
					pos = 0;
				// year is assigned here as well as through the listener, so it matches the list as
				// soon as this method returns.
				year = yearsList.get(pos);
				spnrYear.setSelection(pos);
			}
		} catch (Exception e) {
			Log.d(TAG, "Exception In processGetRS_IFTAYears: " + e.toString());
		}
	}
	
	// send the IFTA report
	private void SendIFTAReport() {
		Log.d(TAG, "In SendIFTAReport year: " + year);
		Log.d(TAG, "In SendIFTAReport quarter: " + quarter);

		// The checks run in order and only the first failure is shown. Both dialogs just close on
		// OK and change nothing.
		if (year.equals("") ) {
			AlertDialog myDialog = new AlertDialog.Builder(EmailIFTAReportActivity.this).create();
			myDialog.setMessage(getString(R.string.EmailIFTAReport_Year_Required));
			myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, 
						       getString(R.string.GLOBAL_OK),
						       new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int which) {
				            	  // do nothing
					           }
             }	);
             myDialog.show(); 
		} else if (emailAddress.equals("")) {
			AlertDialog myDialog = new AlertDialog.Builder(EmailIFTAReportActivity.this).create();
			myDialog.setMessage(getString(R.string.EmailIFTAReport_Email_Address_Required));
			myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, 
						       getString(R.string.GLOBAL_OK),
						       new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int which) {
				            	  // do nothing
					           }
          }	);
          myDialog.show(); 
		} else {
		    // This dialog is dismissed in sendIFTAReport.onPostExecute.
		    progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog, getString(R.string.GLOBAL_Saving));
		    new sendIFTAReport().execute();
		}
	}
	
	/**
	 * doInBackground calls the GetRS_IFTAYears REST endpoint with partnerID and clientID.
	 * onPostExecute then rebuilds the year spinner from the local table.
	 */
	class getRS_IFTAYears extends AsyncTask<String, Void, ArrayList<String>> {
		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {
			String returnMsg = pReturn.get(0);
			String firstEntry = pReturn.get(1);
			boolean error = true;

			// Closes the progress dialog opened in onResume before the spinner is rebuilt.
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			// the local table is read whatever the server returned
			returnMsg = ".";
			if (".".equals(returnMsg) || ".D".equals(returnMsg)) {
				error = false;
				processGetRS_IFTAYears();
			}
			
			if (error) {
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				if (!isConnectionDifficulty(returnMsg)) {
					AlertDialog myDialog = new AlertDialog.Builder(EmailIFTAReportActivity.this).create();
					myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, 
								       getString(R.string.GLOBAL_OK),
								       new DialogInterface.OnClickListener() {
						               public void onClick(DialogInterface dialog, int which) {
						            	  // do nothing
							           }
	                  }	);
	                  myDialog.show(); 
				}
			}
		} 

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			String endPoint = "GetRS_IFTAYears"; // this is the method called in the REST API
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			// The endpoint name goes first in the list, followed by its arguments in order, and
			// the URL is built from that list.
			parameterArrayList.add(endPoint);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			String url = RestUtilities.BuildRestURL(parameterArrayList);
			Log.d(TAG, "In getRS_IFTAYears: Url: " + url);
			
			ArrayList<String> returnValues = new ArrayList<String>();
			// The list returned here is what onPostExecute receives as pReturn.
			returnValues = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
			
			return returnValues;
		}
	}
	
	/**
	 * Sends a report request built from the chosen quarter, year and email address. onPostExecute
	 * shows one of three outcomes in a dialog.
	 */
	class sendIFTAReport extends AsyncTask<String, Void, ArrayList<String>> {
		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {
		    // Index 0 holds the return code. "." means the request was processed, ".D" is the
		    // network case handled below, and any other code goes to the error branch.
		    String returnMsg = pReturn.get(0);
			String firstEntry = pReturn.get(1);
			boolean error = true;

			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

			// Report Created
			if (".".equals(returnMsg)) {
				error = false;
		    	// The confirmation appends the last processing control number stored in
		    	// preferences, after a space.
		    	String mySuccessMsg = getString(R.string.EmailIFTAReport_Request_Processed) + " " + 
		    	                       eTrackMobileSharedPreferences.getLastProcessingControlNumber();
				AlertDialog returnMsgDialog = new AlertDialog.Builder(EmailIFTAReportActivity.this).create();
				returnMsgDialog.setMessage(mySuccessMsg);		
				returnMsgDialog.setButton(AlertDialog.BUTTON_NEUTRAL, 
										  getString(R.string.GLOBAL_Continue),
										  new DialogInterface.OnClickListener() {
											  public void onClick(DialogInterface dialog, int which) {
											  // Do nothing
											  }
										  });
				returnMsgDialog.show();		
			}
			
			// Network Error - Will do the processing
			if (".D".equals(returnMsg)) {
				error = false;
		    	String mySuccessMsg = getString(R.string.EmailIFTAReport_Request_Network);
				AlertDialog returnMsgDialog = new AlertDialog.Builder(EmailIFTAReportActivity.this).create();
				returnMsgDialog.setMessage(mySuccessMsg);		
				returnMsgDialog.setButton(AlertDialog.BUTTON_NEUTRAL, 
										  getString(R.string.GLOBAL_Continue),
										  new DialogInterface.OnClickListener() {
											  public void onClick(DialogInterface dialog, int which) {
											  // Do nothing
											  }
										  });
				returnMsgDialog.show();		
			}
			
			// This branch is reached for any code other than "." and ".D". No dialog is shown when
			// isConnectionDifficulty accepts the code.
			if (error) {
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				if (!isConnectionDifficulty(returnMsg)) {
					AlertDialog myDialog = new AlertDialog.Builder(EmailIFTAReportActivity.this).create();
					myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));		
					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, 
								       	  getString(R.string.GLOBAL_OK),
								       	 new DialogInterface.OnClickListener() {
						                 public void onClick(DialogInterface dialog, int which) {
						                 // Do nothing
							              }
                  	}	);
                    myDialog.show(); 
				}
			}
		} 

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			// The request time is taken in the driver's time zone, and it is the only argument
			// passed through IPIEncode.
			String requestDateTime            = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
			String endPoint   = "SendIFTAReport"; // this is the method called in the REST API
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			// The argument order is: endpoint, login name, partner, client, driver, quarter ID
			// ("1"–"4"), year, encoded request time, email, token, device ID. The URL is built in
			// exactly this order, so any change must keep it.
			parameterArrayList.add(endPoint);                                          // Argument 1 
			parameterArrayList.add(loginName);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(driverID);
			parameterArrayList.add(quarter);
			parameterArrayList.add(year);
			parameterArrayList.add(RestUtilities.IPIEncode(requestDateTime));
			parameterArrayList.add(emailAddress);
			parameterArrayList.add(token);
			parameterArrayList.add(deviceID);
			String url = RestUtilities.BuildRestURL(parameterArrayList);
			// the url carries the token, so only the endpoint is logged
			Log.d(TAG, "In sendIFTAReport: endPoint: " + endPoint);
			ArrayList<String> returnValues = new ArrayList<String>();

			returnValues = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
			return returnValues;
		}
	}
}
