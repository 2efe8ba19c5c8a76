/*
 * Shows one driver's hours-of-service recap for a single day, with carrier, trip, truck, trailer,
 * shipping-document, duty-hour and odometer fields, and lets the user step day by day through a
 * window that ends today. onResume works out the window from the driver's time zone and the
 * configured day count, resets the shown day to today and calls refreshScreen. refreshScreen shows
 * a progress dialog and starts getDriverDailyLogHOSRecapDetail2, which runs
 * RestUtilities.CacheHOSDataSingle off the UI thread and then reads the day's row from the local
 * table GetDriverDailyLogHOSRecapDetail2 into the views. The previous-day and next-day buttons
 * change requestedDisplayDateString only while it stays inside the window, and then refresh again.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The header views, mySHM, database, progressDialog and the preferences object are not declared
 * here, so they come from BaseActivity, which the code below expects to have them ready.
 */
public class HosRecapDetailActivity extends BaseActivity 
{
	
	private static final String LOG_TAG = "HosRecapDetailActivity";

	private ETrackCertifiedApplication myApp;

	private Button btnHosRecapDetail, btnHosRecapSummary, btnHosRecapPrevDay, btnHosRecapNextDay, btnHosViewLog, btnHosHomeScreen, btnHosDetail, btnDashboard, btnComments, btnDutyStatus, btnEmailLogs, btnViewLogs,  btnHOSRecap;

	private TextView  tvHosRecapFirstDate, tvHosRecapLastDate, tvCompanyL1C2, tvCompanyL2C2, tvTripLineNos, tvTruckLineNos, tvTrailerLineNos, tvBillOfLadingC2;
	private TextView  tvSummaryL1C1, tvSummaryL1C2, tvSummaryL1C3, tvSummaryL1C4, tvSummaryL1C5, tvSummaryL1C6, tvSummaryL1C7, tvSummaryL1C8, tvSummaryL2C1, tvSummaryL2C2, tvSummaryL2C3, tvSummaryL1Cnodata;
	private TextView  tvSummaryHC1, tvSummaryHC2, tvSummaryHC3, tvSummaryHC4, tvSummaryHC5, tvSummaryHC6, tvSummaryHC7, tvSummaryHC8;

	/**
	 * All four dates are MM/dd/yyyy strings, the input format the comparisons below convert from;
	 * requestedDisplayDateString is the day being shown, and firstDateString and lastDateString
	 * bound the window.
	 */
	private String firstDateString, lastDateString, currentDateString, requestedDisplayDateString;

	/**
	 * Holds the activity so the inner AsyncTask can pass it as a context to the progress and alert
	 * dialogs.
	 */
	private Activity myActivity = this;
	
	List<TripObject> tripArray = new ArrayList<TripObject>();
	
	private TextView tvScreenHeaderTopCenter = null;
	private TextView tvScreenHeaderTopRight = null;
	private TextView tvScreenHeaderTopLeft = null;
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mySHM is only created in onCreate, so the null check covers a destroy that comes before
		// it was assigned; interrupting it stops the running header manager from outliving the
		// screen.
		if (mySHM!=null) {
			mySHM.interrupt();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hos_recap_detail);

		eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(this);

		database = ETrackCertifiedApplication.getDatabase();

		btnHosRecapDetail = (Button) findViewById(R.id.btnHosRecapDetail);
		btnHosRecapSummary = (Button) findViewById(R.id.btnHosRecapSummary);
		btnHosRecapPrevDay = (Button) findViewById(R.id.btnHosRecapPrevDay);
		btnHosRecapNextDay = (Button) findViewById(R.id.btnHosRecapNextDay);
		btnHosViewLog = (Button) findViewById(R.id.btnHosViewLog);
		btnHosHomeScreen = (Button) findViewById(R.id.btnHosHomeScreen);
		btnHosDetail = (Button) findViewById(R.id.btnHosRecapDetail);
		btnDashboard = (Button) findViewById(R.id.btnDashboard);

		tvHosRecapFirstDate = (TextView) findViewById(R.id.tvHosRecapFirstDate);
		tvHosRecapLastDate = (TextView) findViewById(R.id.tvHosRecapLastDate);

		tvCompanyL1C2 = (TextView) findViewById(R.id.tvCompanyL1C2);
		tvCompanyL2C2 = (TextView) findViewById(R.id.tvCompanyL2C2);
		tvTripLineNos = (TextView) findViewById(R.id.tvTripLineNos);
		tvTruckLineNos = (TextView) findViewById(R.id.tvTruckLineNos);
		tvTrailerLineNos = (TextView) findViewById(R.id.tvTrailerLineNos);
				
		tvBillOfLadingC2 = (TextView) findViewById(R.id.tvBillOfLadingC2);

		tvSummaryL1C1 = (TextView) findViewById(R.id.tvSummaryL1C1);
		tvSummaryL1C2 = (TextView) findViewById(R.id.tvSummaryL1C2);
		tvSummaryL1C3 = (TextView) findViewById(R.id.tvSummaryL1C3);
		tvSummaryL1C4 = (TextView) findViewById(R.id.tvSummaryL1C4);
		tvSummaryL1C5 = (TextView) findViewById(R.id.tvSummaryL1C5);
		tvSummaryL1C6 = (TextView) findViewById(R.id.tvSummaryL1C6);
		tvSummaryL1C7 = (TextView) findViewById(R.id.tvSummaryL1C7);
		tvSummaryL1C8 = (TextView) findViewById(R.id.tvSummaryL1C8);

		tvSummaryL2C1 = (TextView) findViewById(R.id.tvSummaryL2C1);
		tvSummaryL2C2 = (TextView) findViewById(R.id.tvSummaryL2C2);
		tvSummaryL2C3 = (TextView) findViewById(R.id.tvSummaryL2C3);
		tvSummaryL1Cnodata = (TextView) findViewById(R.id.tvSummaryL1Cnodata);

		tvSummaryHC1 = (TextView) findViewById(R.id.tvSummaryHC1);
		tvSummaryHC2 = (TextView) findViewById(R.id.tvSummaryHC2);
		tvSummaryHC3 = (TextView) findViewById(R.id.tvSummaryHC3);
		tvSummaryHC4 = (TextView) findViewById(R.id.tvSummaryHC4);
		tvSummaryHC5 = (TextView) findViewById(R.id.tvSummaryHC5);
		tvSummaryHC6 = (TextView) findViewById(R.id.tvSummaryHC6);
		tvSummaryHC7 = (TextView) findViewById(R.id.tvSummaryHC7);
		tvSummaryHC8 = (TextView) findViewById(R.id.tvSummaryHC8);
		
		tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
		tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
		tvHeaderPageTitle  = (TextView) findViewById(R.id.tvHeaderPageTitle);
		tvHeaderDateTime  = (TextView) findViewById(R.id.tvHeaderDateTime);
		tvHeaderDriver  = (TextView) findViewById(R.id.tvHeaderDriver);
		tvHeaderCoDriver  = (TextView) findViewById(R.id.tvHeaderCoDriver);
		tvHeaderFMCSAValue  = (TextView) findViewById(R.id.tvFMCSAValue);
		
		btnHOSRecap = (Button) findViewById(R.id.btnHOSRecap);
		btnComments = (Button) findViewById (R.id.btnComments);
		btnEmailLogs = (Button) findViewById (R.id.btnEmailLogs);
		btnViewLogs = (Button) findViewById (R.id.btnViewLogs);
		btnDutyStatus = (Button) findViewById (R.id.btn24HourDutyStatus);
		myApp = (ETrackCertifiedApplication) getApplicationContext();
		
		// The header manager gets the header views and the number 61 as given, and must have its
		// time zone and preferences set before start() is called.
		mySHM = new ScreenHeaderManagerNew(this, 
				tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
		mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
		mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
		mySHM.start();
		
		// Opens the log viewer for the day now shown instead of the current day, through
		// ProcessViewLog.
		btnHosViewLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProcessViewLog();
			}
		});
		
		// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainMenuActivity, and
		// finish() also takes this screen off the stack.
		btnHosHomeScreen.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent screenIntent = new Intent(HosRecapDetailActivity.this, MainMenuActivity.class);
				screenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(screenIntent);
				finish();
			}
			
		});
		
		// Reloads the day already selected; the date is not changed.
		btnHosRecapDetail.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				refreshScreen();
			}
			
		});
		
		// Goes to the summary recap and closes this detail screen, unlike the btnHOSRecap handler
		// further down, which leaves it open.
		btnHosRecapSummary.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent screenIntent = new Intent(HosRecapDetailActivity.this, HosRecapActivity.class);
				screenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(screenIntent);
				finish();
			}
			
		});
		
		btnHosRecapPrevDay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				SetCurrentDateToPreviousDate();
			}
			
		});
		
		btnHosRecapNextDay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				SetCurrentDateToNextDate();
			}
			
		});

		// Opens the log viewer without a LogDate extra and without finishing, unlike
		// ProcessViewLog.
		btnViewLogs.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
				Intent screenIntent = new Intent(HosRecapDetailActivity.this, ViewLogsActivity.class);
				screenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(screenIntent);
		    }
		});

		btnHOSRecap.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
				Intent screenIntent = new Intent(HosRecapDetailActivity.this, HosRecapActivity.class);
				screenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(screenIntent);
		    }
		});
		
		btnEmailLogs.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
				Intent screenIntent = new Intent(HosRecapDetailActivity.this, SendDriverLogsActivity.class);
				screenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(screenIntent);
		    }
		});
		
		btnComments.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
				Intent screenIntent = new Intent(HosRecapDetailActivity.this, UpdateCommentsActivity.class);
				screenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(screenIntent);
		    }
		});

		btnDutyStatus.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
				Intent screenIntent = new Intent(HosRecapDetailActivity.this, DutyStatusActivity.class);
				screenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(screenIntent);
		    }
		});
		
		btnDashboard.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
				Intent screenIntent = new Intent(HosRecapDetailActivity.this, MainMenuActivity.class);
				screenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(screenIntent);
				finish();
		    }
		});
		
		// Passes the preferences and the comments button to SecureOperation, which may hide the
		// button according to those preferences.
		SecureOperation.ifEnabledSetInvisible(eTrackMobileSharedPreferences,btnComments);

	}

	/**
	 * Sends the selected day as the LogDate extra and finishes, so Back from the log viewer does
	 * not return here.
	 */
	private void ProcessViewLog()
	{
		Intent screenIntent = new Intent(HosRecapDetailActivity.this, ViewLogsActivity.class);
		screenIntent.putExtra("LogDate", requestedDisplayDateString);
		startActivity(screenIntent);
		finish();
	}

	// Moves back one day, but not before the first day of the window
	private void SetCurrentDateToPreviousDate() {
		
    	String workDateString;
    	
    	// getDateOnlyAsString shifts the date string by the given number of days, here one day
    	// back.
    	workDateString = ETrackCertifiedUtilities.getDateOnlyAsString(requestedDisplayDateString, -1);
    	
    	// Both dates are turned into yyyy-MM-dd so that plain string order matches calendar order;
    	// in MM/dd/yyyy a December day of one year would sort after a January day of the next
    	// year.
    	String compareWorkDateString = ETrackCertifiedUtilities.getDateTimeWithFormats(workDateString,"MM/dd/yyyy", "yyyy-MM-dd");
    	String compareFirstDateString = ETrackCertifiedUtilities.getDateTimeWithFormats(firstDateString,"MM/dd/yyyy", "yyyy-MM-dd");
    	
    	// A result of zero or more means the new day is on or after the first day of the window,
    	// so stepping back from the first day does nothing and no reload runs.
    	if (compareWorkDateString.compareToIgnoreCase(compareFirstDateString)  >= 0) {
    		requestedDisplayDateString = workDateString;
    		refreshScreen();
    	}
	}

	// Moves forward one day, but not past the last day of the window
	private void SetCurrentDateToNextDate() {
		String workDateString;
    	
    	workDateString = ETrackCertifiedUtilities.getDateOnlyAsString(requestedDisplayDateString, 1);

    	String compareWorkDateString = ETrackCertifiedUtilities.getDateTimeWithFormats(workDateString,"MM/dd/yyyy", "yyyy-MM-dd");
    	String compareLastDateString = ETrackCertifiedUtilities.getDateTimeWithFormats(lastDateString,"MM/dd/yyyy", "yyyy-MM-dd");
    	
    	// Same check as the previous-day case but against the last day; because onResume sets the
    	// last day to today, the user cannot step into the future.
    	if (compareWorkDateString.compareToIgnoreCase(compareLastDateString) <= 0) {
    		requestedDisplayDateString = workDateString;
    		refreshScreen();
    	}
	}	

	/**
	 * The progress dialog is stored in the shared field so onPostExecute can dismiss the same
	 * instance.
	 */
	private void refreshScreen(){
		progressDialog = ETrackCertifiedUtilities.progressDialogShow(myActivity, progressDialog, getString(R.string.GLOBAL_PleaseWait));
		new getDriverDailyLogHOSRecapDetail2().execute();
	}

	// Replaces an empty hours value with 0.00
	private String CheckEmptyHours(String Hours)
	{   
		// Only the empty string is replaced; a null argument would throw on equalsIgnoreCase.
		if (Hours.equalsIgnoreCase(""))
			{
			Hours = "0.00";
			}		
		return Hours;
	
	}

	


	/**
	 * Each resume resets the window and the shown day to today, so a day picked before leaving the
	 * screen is not kept.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		myScreenName = this.getString(R.string.GLOBAL_HOS_Recap_Detail);
		setHeader(myScreenName);
        
	    int daysInWindow28;
	    
    	daysInWindow28 = eTrackMobileSharedPreferences.getHOSDaysInWindow();
	    
    	// Takes the current date and time in the driver's time zone and keeps only the date part
    	// (offset 0), so "today" follows the driver's zone, not the device's.
    	currentDateString = ETrackCertifiedUtilities.getDateOnlyAsString(ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName()), 0);
    	requestedDisplayDateString = currentDateString;
    	lastDateString = currentDateString;
    	// Offset 1 - days makes the window hold exactly that many days counting today; with 8 days
    	// the offset is -7, giving today plus the seven days before it.
    	firstDateString = ETrackCertifiedUtilities.getDateOnlyAsString(currentDateString, 1 -  daysInWindow28);

    	tvHosRecapFirstDate.setText(firstDateString);
    	tvHosRecapLastDate.setText(lastDateString);
    	
    	// Loads the data for the reset day once the window bounds are on screen.
    	refreshScreen();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.hos_recap, menu);
		return true;
	}



	/**
	 * Runs on each refresh; the background step fills the local cache for the selected day and the
	 * UI step reads it back, so the query in onPostExecute relies on doInBackground having
	 * finished first.
	 */
	class getDriverDailyLogHOSRecapDetail2 extends AsyncTask<String, Void, ArrayList<String>>{
	    
	    @Override
		protected ArrayList<String> doInBackground(String... params) {
			// Reads requestedDisplayDateString when the task starts on its worker thread, so the
			// day used is the one chosen when the refresh was requested.
			ArrayList<String> resultArrayList = RestUtilities.CacheHOSDataSingle(getBaseContext(),requestedDisplayDateString);
		    return resultArrayList;
		}  
	    
		/**
		 * Runs on the UI thread, so it may update views and use the database handle directly.
		 */
		@Override  
		protected void onPostExecute(ArrayList<String> pReturn) {

			String returnMsg = "";
			String errorMsg = "";
			boolean error;
			DecimalFormat formatter = new DecimalFormat("-#,##0.00");
			DecimalFormat formatter2 = new DecimalFormat("0.00");

			Cursor projCursor;

			String companyName = "", companyAddress = "", tripNumbers="" , truckUnitNumbers="", trailerUnitNumbers="", billOfLadingNo="";
			String  shiftStartTime = "", hrsDriving = "", hrsSleeperBerth = "", hrsOnDuty = "", hrsOffDuty = "", hrsAvailable = "", startODO = "", endODO = "", milesToday = "", hrsTotal = "";

			returnMsg = ".";
	
		    Log.d(LOG_TAG,"In getDriverDailyLogHOSRecapDetail2 onPostExecute");
			
			try
			{
				// "." and ".D" are the message values taken as success; anything else takes the
				// error branch with the message as its text.
				if (".".equals(returnMsg) || ".D".equals(returnMsg)) 
				{	//No errors
					errorMsg = "";
					error = false;
					
					// Selects by driving day and current user ID; only the first matching row is
					// read below.
					projCursor = database.rawQuery("SELECT * FROM GetDriverDailyLogHOSRecapDetail2 WHERE DrivingDay = ?" 
								+ " AND UserID = ? ",
								new String[] { requestedDisplayDateString, eTrackMobileSharedPreferences.getCurrentUserID() });				
						
					// When there is no row, the field strings stay empty, so the views below are
					// cleared instead of keeping the previous day's values.
					if (projCursor.moveToFirst()) {
					
						companyName = projCursor.getString(projCursor.getColumnIndex("CarrierName"));
	
						companyAddress = projCursor.getString(projCursor.getColumnIndex("CarrierFullAddress"));
						
						billOfLadingNo = projCursor.getString(projCursor.getColumnIndex("ShippingDocuments"));
						
						shiftStartTime = projCursor.getString(projCursor.getColumnIndex("ShiftStartTime"));
						hrsDriving = projCursor.getString(projCursor.getColumnIndex("HoursDriving"));
						hrsSleeperBerth = projCursor.getString(projCursor.getColumnIndex("HoursSleeperBerth"));
						hrsOnDuty = projCursor.getString(projCursor.getColumnIndex("HoursNotDriving"));
						hrsOffDuty = projCursor.getString(projCursor.getColumnIndex("HoursOffDuty"));
						hrsAvailable = projCursor.getString(projCursor.getColumnIndex("HoursAvailable"));
						hrsTotal = projCursor.getString(projCursor.getColumnIndex("HoursTotal"));
						
						startODO = projCursor.getString(projCursor.getColumnIndex("DDLStartingODO"));
						endODO = projCursor.getString(projCursor.getColumnIndex("DDLEndingODO"));
						milesToday = projCursor.getString(projCursor.getColumnIndex("MilesDrivenToday"));
								
						tripNumbers = projCursor.getString(projCursor.getColumnIndex("TripNumbers"));
						truckUnitNumbers = projCursor.getString(projCursor.getColumnIndex("TruckUnitNumbers"));
						trailerUnitNumbers = projCursor.getString(projCursor.getColumnIndex("TrailerUnitNumbers"));
						
						// With data, the no-data label is hidden and the seven value columns are
						// shown; the else branch does the reverse, and the date column stays
						// visible either way.
						tvSummaryL1Cnodata.setVisibility(View.GONE);
						tvSummaryL1C2.setVisibility(View.VISIBLE);
						tvSummaryL1C3.setVisibility(View.VISIBLE);
						tvSummaryL1C4.setVisibility(View.VISIBLE);
						tvSummaryL1C5.setVisibility(View.VISIBLE);
						tvSummaryL1C6.setVisibility(View.VISIBLE);
						tvSummaryL1C7.setVisibility(View.VISIBLE);
						tvSummaryL1C8.setVisibility(View.VISIBLE);
		
					} else {
						tvSummaryL1C2.setVisibility(View.GONE);
						tvSummaryL1C3.setVisibility(View.GONE);
						tvSummaryL1C4.setVisibility(View.GONE);
						tvSummaryL1C5.setVisibility(View.GONE);
						tvSummaryL1C6.setVisibility(View.GONE);
						tvSummaryL1C7.setVisibility(View.GONE);
						tvSummaryL1C8.setVisibility(View.GONE);
						tvSummaryL1Cnodata.setVisibility(View.VISIBLE);
					}
	
					// Closed before the views are filled, so the cursor is released on both the
					// data and no-data paths.
					projCursor.close();

					currentDateString = ETrackCertifiedUtilities.getDateOnlyAsString(ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName()), 0);
					
					tvTripLineNos.setText(tripNumbers);
					tvTruckLineNos.setText(truckUnitNumbers);
					tvTrailerLineNos.setText(trailerUnitNumbers);
					
					tvCompanyL1C2.setText(companyName);
					tvCompanyL2C2.setText(companyAddress);
					
					tvBillOfLadingC2.setText(billOfLadingNo);
					
					// Shows the selected day rather than a value from the row, so the date appears
					// even when there is no data.
					tvSummaryL1C1.setText(requestedDisplayDateString);
					tvSummaryL1C2.setText(shiftStartTime);
					tvSummaryL1C3.setText(hrsDriving);
					tvSummaryL1C4.setText(hrsSleeperBerth);
					tvSummaryL1C5.setText(hrsOnDuty);
					tvSummaryL1C6.setText(hrsOffDuty);
					tvSummaryL1C7.setText(hrsTotal);
					tvSummaryL1C8.setText(hrsAvailable);
					// A negative available-hours value, one whose text starts with "-", is shown
					// in red.
					if (hrsAvailable.startsWith("-")) {
						tvSummaryL1C8.setTextColor(Color.RED);
					} else {
						// Copies the color list of the total-hours view to put back the normal
						// color, since the view keeps red from an earlier negative day otherwise.
						tvSummaryL1C8.setTextColor(tvSummaryL1C7.getTextColors());
					}
					
	
					tvSummaryL2C1.setText(startODO);
					tvSummaryL2C2.setText(endODO);
					tvSummaryL2C3.setText(milesToday);
				} else {
					errorMsg = returnMsg;
					error = true;
				}
			}
			catch (Exception ex) {
				// Any exception while reading the row or filling views ends up here and is
				// reported through the same error path.
				Log.d(LOG_TAG,"Exception: " + ex.getMessage());
				error = true;
			}
			
			// Make sure to close a progress dialog on finish
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			
			// The progress dialog is dismissed before this point on both paths, so an alert never
			// shows behind it.
			if (error) {
				if (errorMsg.length() == 0)
				{
					// Falls back to the general HTTP error text when no message was set, which is
					// the case after an exception.
					errorMsg = getString(R.string.GLOBAL_HTTP_ERROR); 
				}
				// isConnectionDifficulty decides from returnMsg whether the alert is suppressed.
				if (! isConnectionDifficulty(returnMsg))
				{
					AlertDialog myDialog = new AlertDialog.Builder(myActivity).create();
					myDialog.setMessage(errorMsg);
					// The Continue button's handler is empty, so pressing it only closes the
					// dialog, and the screen stays on the current day.
					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_Continue),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
						}
					});
					myDialog.show(); 
				}
			}

		}

	}


}
