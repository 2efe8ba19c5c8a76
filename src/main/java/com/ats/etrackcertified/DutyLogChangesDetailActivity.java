/*
 * Lets a driver add, edit or delete one duty-status change in a day's log, sends the change to the
 * server, and then copies it into the local GetRS_DutyChanges table. onCreate fills the form from
 * intent extras, or from defaults for a new entry, and sets the operation to I, U or D. onResume
 * starts a chain of background tasks: it loads the state list, then the day's log picture, and,
 * when the day is today, the driver status, which refreshes the header. Saving checks the form and
 * runs save_DutyChange; on success the change is applied locally. If the old or new status is one
 * of the paired codes 5-10, 12 or 13, getDriverDailyLog and updateDriverDailyLog then rewrite the
 * day's driver comments before the screen goes back to the list. Status, time pieces, driver,
 * state code and operation live in fields that the spinner listeners, the checks and the tasks all
 * share.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;
import com.ats.etrackcertified.util.ConnectivityUtilities;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * The async tasks are inner classes that read and write this activity's fields directly, so a
 * field changed by a listener is what the next task sends.
 */
public class DutyLogChangesDetailActivity extends BaseActivity {

	private TextView statusDateTextView;
	private TextView driverTextView;
	private ImageView ddlImageView;

    private EditText locationEditText;
    private EditText reasonEditText;
    private EditText dutyChangeNoteEditText;

    private Button btnSave          = null;
    private Button btnDelete        = null;
    private Button btnBack          = null;
    private Button btnDashboard;
    
    /**
     * Two-digit strings backing the time spinners: 00-23 for hours and 00-59 for minutes and
     * seconds, so a spinner position equals its numeric value.
     */
    private List<String> hoursList;
    private List<String> minutesList;
    private List<String> secondsList;
    
    /**
     * Parallel lists: statusNameList.get(i) is the label shown and statusNumberList.get(i) is the
     * code stored and sent for the same position.
     */
    private List<String> statusNameList;
    private List<String> statusNumberList;

    /**
     * Parallel lists of driver IDs and names; index 0 is the log's first driver and index 1, when
     * present, the co-driver.
     */
    private List<String> driverNameList;
    private List<String> driverIDList;

    /**
     * A spinner reports its first programmatic selection through onItemSelected too; these flags
     * let that first call pass without moving focus or opening the next spinner, so only real user
     * picks drive the entry sequence.
     */
    private boolean firstSelectionHours        = true;
    private boolean firstSelectionMinutes      = true;
    private boolean firstSelectionSeconds      = true;
    private boolean firstSelectionStatuses     = true;
    private boolean firstSelectionDriver       = true;
    private boolean firstSelectionStates       = true;

    /**
     * dateString holds the day in M/d/yyyy form and the pieces are two-digit 24-hour values; each
     * time spinner rebuilds timeString and statusChangeDateTime from all three pieces.
     */
    private String dateString                   = "";
    private String timeString                   = "";
    private String hoursString                  = "";
    private String minutesString                = "";
    private String secondsString                = "";
    /**
     * The driver the save request names; it starts as the logged-in driver and changes only
     * through the driver spinner.
     */
    private String selectedDriverID             = "";

    private String operation                    = "";
    /**
     * Held in M/d/yyyy hh:mm:ss a form; local rows are matched on a copy reformatted to M/d/yyyy
     * h:mm:ss a.
     */
    private String statusChangeDateTime         = "";
    private String dutyStatusName               = "";
    private String dutyStatusNumber             = "";
    private String manualChangeReason           = "";
    private String locationFromDriver           = "";
    
    private String tZAbbreviation               = "";
    private int timeZoneOffsetHours             = 0;

    /**
     * The change's day in MM/dd/yyyy form; it is used for the log picture, for the comment update
     * chain and for the refresh call made before saving.
     */
    private String drivingDay                   = "";
    private String dutyStatusNote               = "";
    /**
     * Set in onResume; DateToday is compared with drivingDay to decide whether the load chain also
     * fetches the driver status.
     */
    private String DateTimeToday                = "";
    private String DateToday                    = "";

    private String driver1Name                  = "";
    private String driver2Name                  = "";
    private String driver1ID                    = "";
    private String driver2ID                    = "";
    private String stateCode                    = "";

    /**
     * Captured once in setupPreviousComments before any edit: the note text the loaded status
     * should have in the daily log comments, and the loaded status code. The save path uses them
     * to find and replace or remove that text.
     */
    private String previousStatusComment        = "";
    private String previousDutyStatusNumber     = "";
    
    private Spinner spnHours;
	private Spinner spnMinutes;
	private Spinner spnSeconds;
	private Spinner spnStatuses;

	private Spinner spnDriver;
	
	/**
	 * True for a new entry. It decides the defaults, whether Delete does anything, and whether the
	 * time and status spinners open one after another.
	 */
	private boolean isAdd						= false;

    // ELD
    private Spinner stateSpinner;
    private ArrayAdapter<String> stateAdapter;
    /**
     * Parallel state lists with a blank first entry, so no state is picked by default; the adapter
     * wraps stateNameArrayList itself, which lets processGetRS_State refill it in place.
     */
    private ArrayList<String> stateNameArrayList = new ArrayList<String>();
    private ArrayList<String> stateCodeArrayList = new ArrayList<String>();
    private static final String TAG = "DutyLogChangesDetail";

    /**
     * Binds views and listeners, fills the form from the intent and sets the operation. The
     * spinner setup comes last because it depends on the loaded values and on isAdd.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_duty_log_changes_detail);

        database               = ETrackCertifiedApplication.getDatabase();

        btnSave         = (Button) findViewById(R.id.btnSave);
        btnDelete       = (Button) findViewById(R.id.btnDelete);
        btnBack         = (Button) findViewById(R.id.btnBack);
        btnDashboard    = (Button) findViewById(R.id.btnDashboard);

        statusDateTextView = (TextView) findViewById(R.id.tvStatusDateTimeDisplay);
        locationEditText   = (EditText) findViewById(R.id.etLocation);
        reasonEditText     = (EditText) findViewById(R.id.etReason);
        driverTextView     = (TextView) findViewById(R.id.tvDriver);
        stateSpinner       = (Spinner) findViewById(R.id.spn_dlc_State);
		spnHours            = (Spinner) findViewById(R.id.spnHours);
		spnMinutes          = (Spinner) findViewById(R.id.spnMinutes);
		spnSeconds          = (Spinner) findViewById(R.id.spnSeconds);
		spnStatuses         = (Spinner) findViewById(R.id.spnStatuses);
		spnDriver           = (Spinner) findViewById(R.id.spnDriver);
        dutyChangeNoteEditText   = (EditText) findViewById(R.id.etDutyChangeNote);

        ddlImageView       = (ImageView) findViewById(R.id.imageDDLDutyLogChanges);

        tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle = (TextView) findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime = (TextView) findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue = (TextView) findViewById(R.id.tvFMCSAValue);

        mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
        mySHM.start();
        mySHM.updateCurrentStatus();

        btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveDutyChange();
			}
		});

        btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// In update mode, Delete switches the operation to D and reuses the whole save
				// path, including its checks, so location and reason must still be filled. In add
				// mode there is no stored record to delete, so only a message appears.
				if (! isAdd)
				{
					operation = "D";
					saveDutyChange();
				}
				else
				{
					final AlertDialog myDialog = new AlertDialog.Builder(DutyLogChangesDetailActivity.this).create();
			    	myDialog.setMessage(getString(R.string.sql_id_does_not_exist));
			    	myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
			    	{
			    	    public void onClick(DialogInterface arg0, int arg1) 
			    	    {
			    	    }
			    	});
			    	myDialog.show();
				}
			}
		});

        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing list instance instead of
        // stacking a new one, and finish closes this screen.
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Back to List
                Intent i = new Intent(DutyLogChangesDetailActivity.this, DutyLogChangesActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        btnDashboard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Back to main menu
                Intent i = new Intent(DutyLogChangesDetailActivity.this, MainMenuActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        driverIDList = new ArrayList<String>();
        driverNameList = new ArrayList<String>();

        // The blank entry exists before the adapter is built, so the spinner has one item until
        // processGetRS_State fills the lists.
        stateNameArrayList.add("");
        stateCodeArrayList.add("");
        stateAdapter = new ArrayAdapter <String> (this, R.layout.spinner_dropdown_textview, stateNameArrayList);
        stateAdapter.setDropDownViewResource(R.layout.spinner_dropdown_textview);
        stateSpinner.setAdapter(stateAdapter);

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // While only the blank entry exists, the first selection must not overwrite the
                // state code that came in the extras. Once states are loaded, the position indexes
                // the code list, and position 0 yields an empty code.
                if (stateCodeArrayList.size() > 1) {
                    stateCode = stateCodeArrayList.get(arg2);
                    Log.d(TAG, "stateCode " + stateCode);
                }
                // Focus moves to the reason field only after a real user pick, not on the
                // spinner's first callback.
                if (! firstSelectionStates)
                {
                    reasonEditText.requestFocus();
                }
                firstSelectionStates = false;
            }

            public void onNothingSelected(AdapterView<?> arg0)
            {           	
            }
        });

        stateSpinner.setFocusable(true);
        stateSpinner.setFocusableInTouchMode(true);
        // Next or Done on the location keyboard opens the state dropdown, continuing the entry
        // sequence; returning true consumes the action so the keyboard does not handle it again.
        locationEditText.setOnEditorActionListener(new EditText.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) 
            {
                if (actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    stateSpinner.requestFocus();
                    stateSpinner.performClick();
                }
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    stateSpinner.requestFocus();
                    stateSpinner.performClick();
                }
                return true;
            } 
        });

        Bundle extras = getIntent().getExtras();

        if (extras != null) 
        {
            // Bundle.getBoolean returns false for a missing key, so extras without IsAdd open the
            // screen in update mode.
            isAdd = extras.getBoolean("IsAdd");
        	
        	if (! isAdd)
        	{
        		//Update or Delete

        		statusChangeDateTime	= extras.getString("StatusChangeDateTime");
        		// The list screen supplies these values. The timestamp must be in M/d/yyyy
        		// hh:mm:ss a form, since every split below parses it with that pattern.
        		dutyStatusName  		= extras.getString("DutyStatusName");
        		dutyStatusNumber		= extras.getString("DutyStatusNumber");
        		manualChangeReason		= extras.getString("ManualChangeReason");
        		locationFromDriver		= extras.getString("LocationFromDriver");
        		dutyStatusNote			= extras.getString("DutyStatusNote");
        		driver1Name				= extras.getString("Driver1Name");
        		driver2Name				= extras.getString("Driver2Name");
        		driver1ID				= extras.getString("Driver1ID");
        		driver2ID				= extras.getString("Driver2ID");
                stateCode               = extras.getString("StateCode");
                Log.d(TAG, "stateCode: " + stateCode);

                // In this branch driver 1 is the first entry and driver 2 is added only when its
                // ID is non-empty, so the lists hold one or two drivers.
                driverIDList.add(driver1ID);
                driverNameList.add(driver1Name);
                
                if (!driver2ID.equals(""))
                {
                    driverIDList.add(driver2ID);
                    driverNameList.add(driver2Name);
                }
                
        		// Example: a change at 03:05:09 PM gives timeString 15:05:09, hoursString 15,
        		// minutesString 05 and secondsString 09, which later preselect the time spinners.
        		dateString		= ETrackCertifiedUtilities.getDateTimeWithFormats(statusChangeDateTime, "M/d/yyyy hh:mm:ss a", "M/d/yyyy");
        		timeString   	= ETrackCertifiedUtilities.getDateTimeWithFormats(statusChangeDateTime, "M/d/yyyy hh:mm:ss a", "HH:mm:ss");
        		hoursString   	= ETrackCertifiedUtilities.getDateTimeWithFormats(statusChangeDateTime, "M/d/yyyy hh:mm:ss a", "HH");
        		minutesString  	= ETrackCertifiedUtilities.getDateTimeWithFormats(statusChangeDateTime, "M/d/yyyy hh:mm:ss a", "mm");
        		secondsString  	= ETrackCertifiedUtilities.getDateTimeWithFormats(statusChangeDateTime, "M/d/yyyy hh:mm:ss a", "ss");

        		// U is the default for an existing record; the Delete button switches it to D just
        		// before saving.
        		operation = "U";
                Log.d(TAG, "Extras " + statusChangeDateTime+">>"+dutyStatusName+">>"+minutesString);

               	//time spinners disabled
                
        		spnHours.setEnabled(false);
        		// Together with the hours spinner, the time stays fixed for an existing change,
        		// because processSave_DutyChange finds the local row by that timestamp and the
        		// user ID.
        		spnMinutes.setEnabled(false);
        		spnSeconds.setEnabled(false);    

        		// Converts to the zero-padded MM/dd/yyyy form that the image and comment lookups
        		// use for the day.
        		drivingDay		= ETrackCertifiedUtilities.getDateTimeWithFormats(statusChangeDateTime, "MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy");   		

                // Must run here, while dutyStatusNumber and statusChangeDateTime still hold the
                // loaded values and before any spinner callback can change them.
                setupPreviousComments();
        	}
        	else
        	{
        		//Add
        		dateString       = extras.getString("DrivingDay");
        		// A new entry starts at 00:00:00 on the chosen driving day until the time spinners
        		// are set.
        		timeString    	 = "00:00:00";
        		hoursString    	 = "00";
        		minutesString    = "00";
        		secondsString    = "00";

        		// Only the logged-in driver is offered for a new entry, so the driver spinner
        		// stays hidden in add mode.
        		driverNameList.add(eTrackMobileSharedPreferences.getDriverName());
        		driverIDList.add(driverID);

        		driver1Name		 = eTrackMobileSharedPreferences.getDriverName();
        		driver1ID        = driverID;
        		operation = "I";

               	// Re-pads the M/d/yyyy day to MM/dd/yyyy, so a single-digit month or day gains a
               	// leading zero.
               	drivingDay		= ETrackCertifiedUtilities.getDateTimeWithFormats(dateString, "M/d/yyyy", "MM/dd/yyyy");	
           	}
        }
        else
        {
    		// Without extras the screen acts as an add for today's date in the driver's time zone;
    		// the time part of the current timestamp is dropped.
    		isAdd = true;
    		dateString       = ETrackCertifiedUtilities.getDateTimeWithFormats(ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName()), "MM/dd/yyyy HH:mm:ss", "M/d/yyyy");
    		timeString    	 = "00:00:00";
    		hoursString    	 = "00";
    		minutesString    = "00";
    		secondsString    = "00";

    		driverNameList.add(eTrackMobileSharedPreferences.getDriverName());
    		driverIDList.add(driverID);
    		
    		driver1Name		 = eTrackMobileSharedPreferences.getDriverName();
    		driver1ID        = driverID;
    		operation        = "I";

           	drivingDay		= ETrackCertifiedUtilities.getDateTimeWithFormats(dateString, "M/d/yyyy", "MM/dd/yyyy");	
        }
        
        // Starts as the logged-in driver in every mode; in update mode this can differ from the
        // record's driver1ID until the driver spinner is used.
        selectedDriverID  = driverID;
        tZAbbreviation    = eTrackMobileSharedPreferences.getDriverTZAbbreviation();
        timeZoneOffsetHours = eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours();

        // In add mode the text fields receive the empty-string defaults.
        statusDateTextView.setText(dateString);
        locationEditText.setText(locationFromDriver);
        reasonEditText.setText(manualChangeReason);
        dutyChangeNoteEditText.setText(dutyStatusNote);   

        // Each setup call preselects the position matching the loaded values; the onItemSelected
        // calls that follow write those same values back into the fields.
        setupStatusSpinner();
        setupHourSpinner();
        setupMinuteSpinner();
        setupSecondSpinner();
        
        // A driver choice is offered only for status code 3, the Driving entry in the status list,
        // and only on a log with two drivers.
        if((driverIDList.size() > 1) && (dutyStatusNumber.equals("3")))
        {
        	setupDriverSpinner();
        }
        else
        {
        	driverTextView.setVisibility(View.GONE);
        	spnDriver.setVisibility(View.GONE);           		
        }
        
        // A driving change can have its place, reason, state and driver edited, but it cannot be
        // switched to another status or deleted from this screen.
        if (dutyStatusNumber.equals("3"))
        {
        	spnStatuses.setEnabled(false);
        	btnDelete.setVisibility(View.INVISIBLE);
        }

	}

    /**
     * Needs a focused view, since the window token comes from getCurrentFocus().
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Forces the keyboard up for the focused window, with the same focused-view requirement as
     * hideKeyboard.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

	/**
	 * Runs on every resume, so the state list, log picture and header reload each time the screen
	 * returns. The progress dialog opened here is dismissed by whichever task ends the chain.
	 */
	public void onResume() 
	{
		super.onResume();
		
		myScreenName = getString(R.string.GLOBAL_Duty_Log_Change);
		setHeader(myScreenName);
		
		// Today's date in the driver's time zone; the image task compares it with drivingDay.
		DateTimeToday = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
		DateToday     = ETrackCertifiedUtilities.getDateOnlyAsString(DateTimeToday, 0);
		
		progressDialog = ETrackCertifiedUtilities.progressDialogShow(DutyLogChangesDetailActivity.this, progressDialog, getString(R.string.GLOBAL_Getting_Record_and_Image));		
		new getRS_State().execute();    // get ELD data
	}	
	
	/**
	 * Builds the note the loaded status should have left in the day's driver comments and records
	 * the loaded status code, so a later save can find the old note.
	 */
	public void setupPreviousComments()
	{
		previousStatusComment       = "";
		previousDutyStatusNumber    = dutyStatusNumber;
		
		// Statuses outside the paired set 5-10, 12 and 13 produce no note and leave
		// previousStatusComment empty.
		if (    (! dutyStatusNumber.equals("5")) && (! dutyStatusNumber.equals("6")) && (! dutyStatusNumber.equals("7")) && (! dutyStatusNumber.equals("8"))
		     && (! dutyStatusNumber.equals("9")) && (! dutyStatusNumber.equals("10")) && (! dutyStatusNumber.equals("12")) && (! dutyStatusNumber.equals("13")))
		{
			
		}
		else
		{
            // Codes 5, 7, 9 and 12 open a period and get the Start word; 6, 8, 10 and 13 close one
            // and get End.
            if ((! dutyStatusNumber.equals("1")) && (! dutyStatusNumber.equals("5")) && (! dutyStatusNumber.equals("7")) && (! dutyStatusNumber.equals("9")) && (! dutyStatusNumber.equals("12")))
            {
				previousStatusComment += getString(R.string.GLOBAL_End) + " ";
			}
			else
			{
				previousStatusComment += getString(R.string.GLOBAL_Start) + " ";
			}
			
			String type;
			
			// 5/6 map to the wait-on-well label, 7/8 to personal conveyance and 9/10 to yard move;
			// the remaining codes, 12 and 13, map to rest break.
			if ((dutyStatusNumber.equals("5")) || (dutyStatusNumber.equals("6")))
			{
				type = getString(R.string.GLOBAL_Wait_On_Well);
			}
			else if ((dutyStatusNumber.equals("7")) || (dutyStatusNumber.equals("8")))
			{
				type = getString(R.string.GLOBAL_Personal_Conveyance);
			}
			else if ((dutyStatusNumber.equals("9")) || (dutyStatusNumber.equals("10")))
			{
				type = getString(R.string.GLOBAL_Yard_Move);
			}
			else
			{
				type = getString(R.string.GLOBAL_Rest_Break);
			}

			// Example: status 6 at 02:05:09 PM yields End, the wait-on-well label, the at word,
			// and the change time in MM/dd/yyyy HH:mm:ss form ending 14:05:09.
			String commentDateTime = ETrackCertifiedUtilities.getDateTimeWithFormats(statusChangeDateTime, "M/d/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss");
			previousStatusComment += type + " " + getString(R.string.GLOBAL_at) + " " + commentDateTime;					
		}		
	}
	
	/**
	 * Builds the status lists from the four base statuses, adds the optional pairs enabled in
	 * shared preferences, and ends with the rest break pair; it then selects the entry for
	 * dutyStatusNumber.
	 */
	public void setupStatusSpinner()
	{
		statusNameList   = new ArrayList<String>();
		statusNameList.add(getString(R.string.GLOBAL_Off_Duty));
		statusNameList.add(getString(R.string.GLOBAL_Sleeper_Berth));
		statusNameList.add(getString(R.string.GLOBAL_Driving));
		statusNameList.add(getString(R.string.GLOBAL_On_Duty_Not_Driving));

		statusNumberList   = new ArrayList<String>();
		statusNumberList.add("1");
		statusNumberList.add("2");
		statusNumberList.add("3");
		statusNumberList.add("4");
		
		// An optional pair is added only when its preference equals 1, and in this fixed order, so
		// positions shift with the settings.
		if (eTrackMobileSharedPreferences.getUseWait() == 1)
		{
			statusNameList.add(getString(R.string.GLOBAL_Wait_On_Well));
			statusNameList.add(getString(R.string.GLOBAL_Wait_On_Well_End));
			statusNumberList.add("5");
			statusNumberList.add("6");
		}

		if (eTrackMobileSharedPreferences.getAllowPersonalConveyance() == 1)
		{
			statusNameList.add(getString(R.string.GLOBAL_Personal_Conveyance));
			statusNameList.add(getString(R.string.GLOBAL_Personal_Conveyance_End));
			statusNumberList.add("7");
			statusNumberList.add("8");			
		}

		if (eTrackMobileSharedPreferences.getAllowYardMoves() == 1)
		{
			statusNameList.add(getString(R.string.GLOBAL_Yard_Move));
			statusNameList.add(getString(R.string.GLOBAL_Yard_Move_End));
			statusNumberList.add("9");
			statusNumberList.add("10");
		}
    	
		statusNameList.add(getString(R.string.GLOBAL_Rest_Break));
		statusNameList.add(getString(R.string.GLOBAL_Rest_Break_End));
		statusNumberList.add("12");
		statusNumberList.add("13");				
		
		// Example: with only personal conveyance enabled, the codes are 1,2,3,4,7,8,12,13 and code
		// 12 sits at position 6. A code missing from the list leaves position 0, Off Duty,
		// selected.
		int toSelect = 0;
		Log.d(TAG, "dutyStatusName " + dutyStatusName);
		Log.d(TAG, "dutyStatusNumber " + dutyStatusNumber);

		for(int i=0;i<statusNumberList.size();i++)
		{
			Log.d(TAG, "statusNumberList " + i);
			if (statusNumberList.get(i).equals(dutyStatusNumber))
			{
				toSelect = i;
				Log.d(TAG, "Status Position " + i);
			}
		}
		ArrayAdapter <String> dataAdapter = new ArrayAdapter <String> (this, R.layout.spinner_dropdown_textview, statusNameList);       
		dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_textview);       
		spnStatuses.setAdapter(dataAdapter);
		spnStatuses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			// The listener replaces dutyStatusName and dutyStatusNumber with the selected entry,
			// so a loaded code missing from the list becomes the code at the selected position.
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				int selectedCode = arg0.getSelectedItemPosition();
				dutyStatusName   = statusNameList.get(selectedCode);
				dutyStatusNumber = statusNumberList.get(selectedCode);
				
				// Focus moves on to the location field only after a real user pick.
				if (! firstSelectionStatuses)
				{
					locationEditText.requestFocus();
				}  
				firstSelectionStatuses = false;
				

			}

			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});
		
		spnStatuses.setSelection(toSelect);		
	}	
	
	/**
	 * Fills 00-23, preselects hoursString, and lets the listener recombine all three time pieces
	 * with dateString into statusChangeDateTime.
	 */
	public void setupHourSpinner()
	{
		int toSelect = 0;

		hoursList   = new ArrayList<String>();
		
		for(int i=0;i<24;i++)
		{
			hoursList.add(String.format("%02d", i));
			if (String.format("%02d", i).equals(hoursString))
			{
				toSelect = i;
				Log.d(TAG, "Hrs Position " + i);
			}
		}
		ArrayAdapter <String> dataAdapter = new ArrayAdapter <String> (this, R.layout.spinner_dropdown_textview, hoursList);       
		dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_textview);       
		spnHours.setAdapter(dataAdapter);
		spnHours.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				int selectedCode = arg0.getSelectedItemPosition();
				hoursString = hoursList.get(selectedCode);

				// Example: hours 14, minutes 05 and seconds 09 give timeString 14:05:09, and
				// statusChangeDateTime becomes the same day ending 02:05:09 PM.
				timeString = hoursString + ":" + minutesString + ":" + secondsString;
				String dateTime = dateString + " " + timeString;
		        statusChangeDateTime = ETrackCertifiedUtilities.getDateTimeWithFormats(dateTime, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a");

				// In add mode a real hour pick opens the minute spinner; that pick opens the
				// seconds spinner, which opens the status list, stepping the user through entry.
				if (! firstSelectionHours)
				{
					if (isAdd)
					{
						spnMinutes.performClick();
					}
				}
				
				firstSelectionHours = false;
			}

			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});
		
		spnHours.setSelection(toSelect);		
	}

	/**
	 * Same pattern as the hour spinner for 00-59; a minute pick also rebuilds statusChangeDateTime
	 * from all three pieces.
	 */
	public void setupMinuteSpinner()
	{
		int toSelect = 0;

		minutesList   = new ArrayList<String>();
		
		for(int i=0;i<60;i++)
		{
			minutesList.add(String.format("%02d", i));
			if (String.format("%02d", i).equals(minutesString))
			{
				toSelect = i;
				Log.d(TAG, "Min Position " + i);
			}
		}
		ArrayAdapter <String> dataAdapter = new ArrayAdapter <String> (this, R.layout.spinner_dropdown_textview, minutesList);       
		dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_textview);       
		spnMinutes.setAdapter(dataAdapter);
		spnMinutes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				Log.d(TAG, "MIN Selected");

				int selectedCode = arg0.getSelectedItemPosition();
				minutesString = minutesList.get(selectedCode);

				timeString = hoursString + ":" + minutesString + ":" + secondsString;
				String dateTime = dateString + " " + timeString;
		        statusChangeDateTime = ETrackCertifiedUtilities.getDateTimeWithFormats(dateTime, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a");

				// Second step of the add-mode chain: after a user pick, the seconds spinner opens.
				if (! firstSelectionMinutes)
				{
					if (isAdd)
					{
						spnSeconds.performClick();
					}					
				}
				
				firstSelectionMinutes = false;
			}

			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});
		
		spnMinutes.setSelection(toSelect);		
	}
	
	/**
	 * Same pattern for seconds; the last time pick in add mode hands over to the status list.
	 */
	public void setupSecondSpinner()
	{
		int toSelect = 0;

		secondsList   = new ArrayList<String>();
		
		for(int i=0;i<60;i++)
		{
			secondsList.add(String.format("%02d", i));
			if (String.format("%02d", i).equals(secondsString))
			{
				toSelect = i;
				Log.d(TAG, "Sec Position " + i);
			}
		}
		ArrayAdapter <String> dataAdapter = new ArrayAdapter <String> (this, R.layout.spinner_dropdown_textview, secondsList);       
		dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_textview);       
		spnSeconds.setAdapter(dataAdapter);
		spnSeconds.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{			
				int selectedCode = arg0.getSelectedItemPosition();
				secondsString = secondsList.get(selectedCode);
				timeString = hoursString + ":" + minutesString + ":" + secondsString;
				String dateTime = dateString + " " + timeString;
		        statusChangeDateTime = ETrackCertifiedUtilities.getDateTimeWithFormats(dateTime, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a");

				// Last step of the time chain: in add mode a real pick opens the status list.
				if (! firstSelectionSeconds)
				{
					if (isAdd)
					{
						spnStatuses.performClick();
					}
				}
				
				firstSelectionSeconds = false;
				
			}

			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});
		
		spnSeconds.setSelection(toSelect);		
	}
	
	/**
	 * Called only when driverIDList has two entries, so the loop can read both. It preselects the
	 * logged-in driver's entry, or position 0 when neither matches.
	 */
	public void setupDriverSpinner()
	{
		int toSelect = 0;
		
		for(int i=0;i<2;i++)
		{
			if (driverIDList.get(i).equals(driverID))
			{
				toSelect = i;
				Log.d(TAG, "Driver Position " + i);
			}
		}
		ArrayAdapter <String> dataAdapter = new ArrayAdapter <String> (this, R.layout.spinner_dropdown_textview, driverNameList);       
		dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_textview);       
		spnDriver.setAdapter(dataAdapter);
		spnDriver.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			// Updates selectedDriverID, the driver named in the save request, and closes the
			// keyboard left open from the note field.
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				int selectedCode = arg0.getSelectedItemPosition();
				selectedDriverID = driverIDList.get(selectedCode);

                hideKeyboard();
			}

			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});
		
		spnDriver.setSelection(toSelect);
        spnDriver.setFocusable(true);
        spnDriver.setFocusableInTouchMode(true);

        // Registered only here, so Next or Done in the note field opens the driver spinner only
        // when that spinner is shown.
        dutyChangeNoteEditText.setOnEditorActionListener(new EditText.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
            {
                if (actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    spnDriver.requestFocus();
                    spnDriver.performClick();
                }
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    spnDriver.requestFocus();
                    spnDriver.performClick();
                }
                return true;
            }
        });
	}
	
	/**
	 * Checks the form and starts the upload. Nothing local changes here; the local table is
	 * written only after the server accepts the change.
	 */
	private void saveDutyChange()
	{
	    
	    // The network check comes first, so without a connection the form fields are not even
	    // read.
	    if(! ConnectivityUtilities.IsNetworkAvailable(DutyLogChangesDetailActivity.this))
        {
	    	final AlertDialog myDialog = new AlertDialog.Builder(DutyLogChangesDetailActivity.this).create();
	    	myDialog.setMessage(getString(R.string.DutyLogChangesDetail_No_network_connection));
	    	myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
	    	{
	    	    public void onClick(DialogInterface arg0, int arg1) 
	    	    {
	    	    }
	    	});
	    	myDialog.show();	        
	    }
		else
		{
			// Copies the text fields into the shared fields that save_DutyChange and
			// processSave_DutyChange read.
			locationFromDriver = locationEditText.getText().toString();
			manualChangeReason = reasonEditText.getText().toString();

			dutyStatusNote = dutyChangeNoteEditText.getText().toString();

			// The checks run in order: location, reason, then note; only the first failing one is
			// shown.
			if (locationFromDriver.equals(""))
			{
	    		final AlertDialog myDialog = new AlertDialog.Builder(DutyLogChangesDetailActivity.this).create();
		    	myDialog.setMessage(getString(R.string.DutyLogChangesDetail_Please_enter_a_location));
		    	myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
		    	{
		    	    public void onClick(DialogInterface arg0, int arg1) 
		    	    {
		    	    }
		    	});
		    	myDialog.show();
			}
	    	else if (manualChangeReason.equals(""))
	    	{
	    		final AlertDialog myDialog = new AlertDialog.Builder(DutyLogChangesDetailActivity.this).create();
		    	myDialog.setMessage(getString(R.string.DutyLogChangesDetail_Please_enter_a_reason));
		    	myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
		    	{
		    	    public void onClick(DialogInterface arg0, int arg1) 
		    	    {
		    	    }
		    	});
		    	myDialog.show(); 
			}
	    	else if ((! dutyStatusNote.equals("")) && (dutyStatusNote.length() <= 3))
	    	{
	    		// A note is optional, but a given note needs at least 4 characters: an empty note
	    		// passes, "abc" is rejected and "abcd" passes.
	    		final AlertDialog myDialog = new AlertDialog.Builder(DutyLogChangesDetailActivity.this).create();
		    	myDialog.setMessage(getString(R.string.DutyLogChangesDetail_Please_enter_a_note));
		    	myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
		    	{
		    	    public void onClick(DialogInterface arg0, int arg1) 
		    	    {
		    	    }
		    	});
		    	myDialog.show(); 
			}
	    	else
	    	{
                // For an insert, a local row for the same user and timestamp means the change
                // already exists, so the user is told and nothing is sent.
                if (operation.equals("I"))
                {
                    try
                    {
                        // The lookup uses the h:mm:ss a hour form, so 02:05:09 PM is searched as
                        // 2:05:09 PM.
                        String myStatusChangeDateTime = ETrackCertifiedUtilities.getDateTimeWithFormats(statusChangeDateTime, "M/d/yyyy hh:mm:ss a", "M/d/yyyy h:mm:ss a");
                        Cursor myCursor              = database.rawQuery("SELECT * FROM GetRS_DutyChanges WHERE StatusChangeDateTime = ?" + " AND UserID = ? ",
                                new String[] {myStatusChangeDateTime, eTrackMobileSharedPreferences.getCurrentUserID()});
                        if (myCursor.moveToFirst())
                        {
                            Log.d(TAG, "found");

                            final AlertDialog myDialog = new AlertDialog.Builder(DutyLogChangesDetailActivity.this).create();
                            myDialog.setMessage(getString(R.string.DutyLogChangesDetail_Duty_Log_already_exists));
                            myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface arg0, int arg1)
                                {

                                }
                            });
                            myDialog.show();

                            return;
                        }
                        myCursor.close();
                    }
                    catch (Exception e)
                    {
                        // A failed lookup is only logged and the save continues.
                        Log.d(TAG, "Exception (M01): " + e.toString());
                    }
                }

				// This dialog stays up through the upload and any comment update, and is dismissed
				// at the end of that chain.
				progressDialog = ETrackCertifiedUtilities.progressDialogShow(DutyLogChangesDetailActivity.this, progressDialog, getString(R.string.GLOBAL_Saving));		
				new save_DutyChange().execute();
	    	}
		}
	}
	
	/**
	 * Applies the accepted change to the local GetRS_DutyChanges table, matching rows on the
	 * reformatted timestamp and the current user ID. save_DutyChange calls it only after the
	 * server reports success.
	 */
	public void processSave_DutyChange()
	{
		String myStatusChangeDateTime = ETrackCertifiedUtilities.getDateTimeWithFormats(statusChangeDateTime, "M/d/yyyy hh:mm:ss a", "M/d/yyyy h:mm:ss a");

		try
		{
			// Delete removes the row. Update rewrites every stored column except the timestamp and
			// the user, which stay as the row's key.
			if (operation.equals("D"))
			{
				database.delete("GetRS_DutyChanges", "StatusChangeDateTime = ? "+ " AND UserID = ? ", new String[] {myStatusChangeDateTime, eTrackMobileSharedPreferences.getCurrentUserID()});  
			}			
			else if (operation.equals("U"))
			{
				String myDrivingDay 		= ETrackCertifiedUtilities.getDateTimeWithFormats(statusChangeDateTime, "M/d/yyyy hh:mm:ss a", "M/d/yyyy");
				String myDutyStatusName  	= dutyStatusName;
				String myDutyStatusNumber	= dutyStatusNumber;
				String myManualChangeReason	= manualChangeReason;
				String myLocationFromDriver	= locationFromDriver;
				String myDutyStatusNote		= dutyStatusNote;
				String myDriver1Name		= driver1Name;
				String myDriver2Name		= driver2Name;
				String myDriver1ID			= driver1ID;
				String myDriver2ID			= driver2ID;
                // The state code is trimmed before storing, as processGetRS_State trims the codes
                // it compares against.
                String myStateCode          = stateCode.trim();
                // Derived from the h-form timestamp: for example, 2:05:09 PM becomes 14:05:09 in
                // yyyy-MM-dd HH:mm:ss form.
                String myISODateTime        = ETrackCertifiedUtilities.getDateTimeWithFormats(myStatusChangeDateTime, "M/d/yyyy hh:mm:ss a", "yyyy-MM-dd HH:mm:ss");

				Log.i("RESULTS", "UPDATE ");
				
				ContentValues myContentValues = new ContentValues();
				
				myContentValues.put("DrivingDay" 		, myDrivingDay);
				myContentValues.put("DutyStatusName" 	, myDutyStatusName);
				myContentValues.put("DutyStatusNumber" 	, myDutyStatusNumber);
				myContentValues.put("ManualChangeReason", myManualChangeReason);
				myContentValues.put("LocationFromDriver", myLocationFromDriver);
				myContentValues.put("DutyStatusNote"	, myDutyStatusNote);
				myContentValues.put("Driver1Name" 		, myDriver1Name);
				myContentValues.put("Driver2Name" 		, myDriver2Name);
				myContentValues.put("Driver1ID"			, myDriver1ID);
				myContentValues.put("Driver2ID"			, myDriver2ID);
                myContentValues.put("StateCode"         , myStateCode);
                myContentValues.put("ISODateTime"       , myISODateTime);

				database.update("GetRS_DutyChanges", myContentValues, "StatusChangeDateTime = ?" + " AND UserID = ? ", new String[] { myStatusChangeDateTime, eTrackMobileSharedPreferences.getCurrentUserID()});
			}
			else if (operation.equals("I"))
			{				
				// Insert checks again for an existing row, so a change is not written twice; when
				// one exists, nothing is changed.
				Cursor myCursor = database.rawQuery("SELECT * FROM GetRS_DutyChanges WHERE StatusChangeDateTime = ?" + " AND UserID = ? ", new String[] {myStatusChangeDateTime, eTrackMobileSharedPreferences.getCurrentUserID()});				
				if (myCursor.moveToFirst()) 
				{
					//Found
				}
				else
				{
					String myDrivingDay 		= ETrackCertifiedUtilities.getDateTimeWithFormats(statusChangeDateTime, "M/d/yyyy hh:mm:ss a", "M/d/yyyy");
					String myDutyStatusName  	= dutyStatusName;
					String myDutyStatusNumber	= dutyStatusNumber;
					String myManualChangeReason	= manualChangeReason;
					String myLocationFromDriver	= locationFromDriver;
					String myDutyStatusNote		= dutyStatusNote;
					String myDriver1Name		= driver1Name;
					String myDriver2Name		= driver2Name;
					String myDriver1ID			= driver1ID;
					String myDriver2ID			= driver2ID;
                    String myStateCode          = stateCode.trim();
                    String myISODateTime        = ETrackCertifiedUtilities.getDateTimeWithFormats(myStatusChangeDateTime, "M/d/yyyy hh:mm:ss a", "yyyy-MM-dd HH:mm:ss");

                    Log.i("RESULTS", "INSERT ");

                    ContentValues myContentValues = new ContentValues();

	                myContentValues.put("DrivingDay" 			, myDrivingDay);
	                myContentValues.put("StatusChangeDateTime" 	, myStatusChangeDateTime);
	                myContentValues.put("DutyStatusName" 		, myDutyStatusName);
	                myContentValues.put("DutyStatusNumber" 		, myDutyStatusNumber);
	                myContentValues.put("ManualChangeReason" 	, myManualChangeReason);
	                myContentValues.put("LocationFromDriver" 	, myLocationFromDriver);
	                myContentValues.put("DutyStatusNote"		, myDutyStatusNote);
	                myContentValues.put("Driver1Name" 			, myDriver1Name);
	                myContentValues.put("Driver2Name" 			, myDriver2Name);
	                myContentValues.put("Driver1ID"				, myDriver1ID);
	                myContentValues.put("Driver2ID"				, myDriver2ID);
                    myContentValues.put("StateCode"             , myStateCode);
                    myContentValues.put("ISODateTime"           , myISODateTime);
					// UserID is written only on insert because it is part of the key used by every
					// later lookup and update.
					myContentValues.put("UserID"				, eTrackMobileSharedPreferences.getCurrentUserID());
					
	                database.insert("GetRS_DutyChanges", null, myContentValues);

				}
			}
		}
		catch (Exception e) 
        {						
            // Any database error is logged and swallowed; the caller still goes on with navigation
            // or the comment update.
            Log.d(TAG, "Exception (M01): " + e.toString());							
        }
	}

    /**
     * Sends the change to the Save_DutyChange5 endpoint off the UI thread. On success it applies
     * the change locally and decides whether the daily log comments need updating.
     */
    class save_DutyChange extends AsyncTask<String, Void, ArrayList<String>>
	{

		protected ArrayList<String> doInBackground(String... params)
		{		
            DirectConnectClientManager myDCCM               = ETrackCertifiedApplication.myClientManager;
            // Vehicle values come from the first control record of the direct-connect client
            // manager and travel with the change; elapsed seconds is sent as 0.
            DirectConnectATSControlRecord[] myATSRecord     = myDCCM.GetATSControlRecord();

            String  speed            = String.valueOf(myATSRecord[0].getSpeed());
            String  enginePowerStatus   = myATSRecord[0].getEnginePowerStatus();
            String  vehicleMotionStatus = myATSRecord[0].getVehicleMotionStatus();
            String  elapsedSeconds      = "0";
            String  diagnostic          = myATSRecord[0].getDiagnosticStatus();
            String  eCMConnectionID     = myATSRecord[0].getECMConnectionID();

			String endPoint = "Save_DutyChange5";
	        
	        // The list order is the parameter order handed to BuildRestURL, with the endpoint name
	        // first; keep that order when adding a value.
	        ArrayList<String> parameterArrayList = new ArrayList<String>();
	        parameterArrayList.add(endPoint);
	        parameterArrayList.add(loginName);
	        parameterArrayList.add(deviceID);
	        parameterArrayList.add(token);
	        parameterArrayList.add(partnerID);
	        parameterArrayList.add(clientID);
	        parameterArrayList.add(driverID);
	        parameterArrayList.add(operation);
	        parameterArrayList.add(statusChangeDateTime);
	        parameterArrayList.add(dutyStatusNumber);
	        parameterArrayList.add(manualChangeReason);
	        parameterArrayList.add(locationFromDriver);
	        parameterArrayList.add(tZAbbreviation);
	        parameterArrayList.add(timeZoneOffsetHours+"");	        
	        parameterArrayList.add(dutyStatusNote);
	        parameterArrayList.add(selectedDriverID);
            parameterArrayList.add(stateCode);
            parameterArrayList.add(speed);
            parameterArrayList.add(enginePowerStatus);
            parameterArrayList.add(vehicleMotionStatus);
            parameterArrayList.add(elapsedSeconds);
            parameterArrayList.add(diagnostic);
            parameterArrayList.add(eCMConnectionID);

	        String myURL = RestUtilities.BuildRestURL(parameterArrayList);
	        
	        Log.d(TAG, "In save_DutyChange: endPoint: " + endPoint);
	        // Called for the change's driving day before the request runs.
	        RestUtilities.ForceRefreshOfDDL(drivingDay);

	        ArrayList<String> myStringArray = new ArrayList<String>();	        
	        
	        myStringArray = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), myURL, endPoint);

	        return myStringArray;
		}
		
		protected void onPostExecute(ArrayList<String> pReturn) 
		{
			// The ExecuteDisconnectedUrl result holds the message at index 0 and a code at index
			// 1; "." and ".D" count as success.
			String returnMsg = pReturn.get(0);
			String returnCode = pReturn.get(1);

            boolean error = true;

            if (".".equals(returnMsg) || ".D".equals(returnMsg))
            {
                error = false;
				processSave_DutyChange();
			}

            if (! error)
            {
                // If the new status or the loaded one is a paired code, the comment chain runs and
                // handles navigation; otherwise the screen returns to the list now. Example:
                // editing a loaded 12 to 1 still runs the chain, which removes the old note.
                if ((dutyStatusNumber.equals("5")) || (dutyStatusNumber.equals("6")) || (dutyStatusNumber.equals("7")) || (dutyStatusNumber.equals("8")) || (dutyStatusNumber.equals("9")) || (dutyStatusNumber.equals("10")) || (dutyStatusNumber.equals("12")) || (dutyStatusNumber.equals("13"))    ||
                    (previousDutyStatusNumber.equals("5")) || (previousDutyStatusNumber.equals("6")) || (previousDutyStatusNumber.equals("7")) || (previousDutyStatusNumber.equals("8")) || (previousDutyStatusNumber.equals("9")) || (previousDutyStatusNumber.equals("10")) || (previousDutyStatusNumber.equals("12")) || (previousDutyStatusNumber.equals("13")))
                {
                    new getDriverDailyLog().execute(dutyStatusNumber, drivingDay);
                }
                else    // this normal status changes
                {
                    progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

                    // Back to List
                    Intent i = new Intent(DutyLogChangesDetailActivity.this, DutyLogChangesActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            }
            else
            {
                // On failure the dialog is dismissed and an error message is shown, with its OK
                // returning to the list. When isConnectionDifficulty returns true, no dialog
                // appears here.
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

                if (! isConnectionDifficulty(returnMsg))
                {
                    final AlertDialog myDialog = new AlertDialog.Builder(DutyLogChangesDetailActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface arg0, int arg1)
                        {
                            // Back to List
                            Intent i = new Intent(DutyLogChangesDetailActivity.this, DutyLogChangesActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    });

                    myDialog.show();
                }
            }
		}
	}
	
	/**
	 * Downloads the day's log, then edits its DriverComments text to add, replace or remove this
	 * change's start/end note and passes the result to updateDriverDailyLog.
	 */
	class getDriverDailyLog extends AsyncTask<String, Void, ArrayList<String>>
	{

		protected ArrayList<String> doInBackground(String... params)
		{		
			// params hold the new status code and the driving day; both are appended to the result
			// so onPostExecute finds them at indexes 2 and 3.
			String myAddRestBreakCommentType 	= params[0];
			String myDrivingDay 				= params[1];
			
			String endPoint = "GetDriverDailyLog";
	        
	        ArrayList<String> parameterArrayList = new ArrayList<String>();
	        parameterArrayList.add(endPoint);
	        parameterArrayList.add(deviceID);
	        parameterArrayList.add(token);
	        parameterArrayList.add(partnerID);
	        parameterArrayList.add(clientID);
	        parameterArrayList.add(driverID);
	        parameterArrayList.add(myDrivingDay);
	        parameterArrayList.add(loginName);

	        String myURL = RestUtilities.BuildRestURL(parameterArrayList);

	        Log.d(TAG, "In getDriverDailyLogGlobal: endPoint: " + endPoint);

	        ArrayList<String> myStringArray = new ArrayList<String>();	        
	        myStringArray = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), myURL, endPoint, myDrivingDay);

	        myStringArray.add(myDrivingDay);
	        myStringArray.add(myAddRestBreakCommentType);
	        
	        return myStringArray;
		}          
		
		protected void onPostExecute(ArrayList<String> pReturn) 
		{
			String returnMsg 			        = pReturn.get(0);
			String returnCode 			        = pReturn.get(1);
			String myDrivingDay 		        = pReturn.get(2);
			String myAddRestBreakCommentType 	= pReturn.get(3);

            boolean error = true;
			String myDriverComments = "";

			if (".".equals(returnMsg) || ".D".equals(returnMsg))
            {
                error = false;
                try 
				{
					// The comments are read from the local GetDriverDailyLog row for this day and
					// user; with no row they stay empty.
					Cursor myCursor = database.rawQuery("SELECT * FROM GetDriverDailyLog WHERE DrivingDay = ?" + " AND UserID = ? ", new String[] {myDrivingDay, eTrackMobileSharedPreferences.getCurrentUserID()});
					if (myCursor.moveToFirst())
					{
						myDriverComments = myCursor.getString(myCursor.getColumnIndex("DriverComments"));				
					}
					myCursor.close();
				}
				catch (Exception e) 
				{
                    // A read failure becomes an error with its own message, which the failure
                    // branch below shows.
                    error = true;
                    returnMsg = "Error reading Driver Daily Log: " + e.toString();
				}
			}

            if (! error)   // process
			{
				String myStatusComment = "";
				
				// The new note is built the same way setupPreviousComments builds the old one, but
				// from the current status code and change time; a non-paired status leaves it
				// empty.
				if ((dutyStatusNumber.equals("5")) || (dutyStatusNumber.equals("6")) || (dutyStatusNumber.equals("7")) || (dutyStatusNumber.equals("8")) || (dutyStatusNumber.equals("9")) || (dutyStatusNumber.equals("10")) || (dutyStatusNumber.equals("12")) || (dutyStatusNumber.equals("13")))
				{
					// A line break separates the note from existing comments; when the comments
					// are empty, the note starts the text.
					if (myDriverComments.length() > 0)
					{
						myStatusComment += "\r\n";
					}

					if ((! myAddRestBreakCommentType.equals("1")) && (! myAddRestBreakCommentType.equals("5")) && (! myAddRestBreakCommentType.equals("7")) && (! myAddRestBreakCommentType.equals("9")) && (! myAddRestBreakCommentType.equals("12")))
					{
						myStatusComment += getString(R.string.GLOBAL_End) + " ";
					}
					else
					{
						myStatusComment += getString(R.string.GLOBAL_Start) + " ";
					}

					String type;
					
					if ((myAddRestBreakCommentType.equals("5")) || (myAddRestBreakCommentType.equals("6")))
					{
						type = getString(R.string.GLOBAL_Wait_On_Well);
					}
					else if ((myAddRestBreakCommentType.equals("7")) || (myAddRestBreakCommentType.equals("8")))
					{
						type = getString(R.string.GLOBAL_Personal_Conveyance);
					}
					else if ((myAddRestBreakCommentType.equals("9")) || (myAddRestBreakCommentType.equals("10")))
					{
						type = getString(R.string.GLOBAL_Yard_Move);
					}
					else
					{
						type = getString(R.string.GLOBAL_Rest_Break);
					}

					String commentDateTime = ETrackCertifiedUtilities.getDateTimeWithFormats(statusChangeDateTime, "M/d/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss");
					myStatusComment += type + " " + getString(R.string.GLOBAL_at) + " " + commentDateTime;					
				}
				
                // Delete removes the old note, together with the line break before it when one is
                // present.
                if (operation.equals("D"))
                {
                    if (! previousStatusComment.equals(""))
                    {
                        if (myDriverComments.contains("\r\n" + previousStatusComment))
                        {
                            myDriverComments = myDriverComments.replace("\r\n" + previousStatusComment, "");
                        }
                        else if (myDriverComments.contains(previousStatusComment))
                        {
                            myDriverComments = myDriverComments.replace(previousStatusComment, "");
                        }
                    }
                }
                else if (operation.equals("U"))
                {
                    // On update, when both notes exist the old one is replaced in place, or the
                    // new one is appended if the old text is no longer found. Only an old note is
                    // removed; only a new note is appended. Example: 12 to 13 at the same time
                    // turns Start into End.
                    if (! previousStatusComment.equals("") && (! myStatusComment.equals("")))
                    {
                        if (myDriverComments.contains("\r\n" + previousStatusComment))
                        {
                            myDriverComments = myDriverComments.replace("\r\n" + previousStatusComment, "\r\n" + myStatusComment);
                        }
                        else if (myDriverComments.contains(previousStatusComment))
                        {
                            myDriverComments = myDriverComments.replace(previousStatusComment, myStatusComment);
                        }
                        else
                        {
                            myDriverComments += myStatusComment;
                        }
                    }
                    else if (! previousStatusComment.equals("") && (myStatusComment.equals("")))
                    {
                        if (myDriverComments.contains("\r\n" + previousStatusComment))
                        {
                            myDriverComments = myDriverComments.replace("\r\n" + previousStatusComment, "");
                        }
                        else if (myDriverComments.contains(previousStatusComment))
                        {
                            myDriverComments = myDriverComments.replace(previousStatusComment, "");
                        }
                    }
                    else if (previousStatusComment.equals("") && (! myStatusComment.equals("")))
                    {
                        myDriverComments += myStatusComment;
                    }
                }
                else
                {
                    // Insert appends the new note; previousStatusComment plays no part.
                    myDriverComments += myStatusComment;
                }

                // Line breaks are flattened only for the log output; the comments sent on keep
                // them.
                String debugPrevComments = previousStatusComment.replace("\r\n", " ");
                String debugComments = myStatusComment.replace("\r\n", " ");
                String fullComments = myDriverComments.replace("\r\n", " ");

                Log.d(TAG, "debugPrevComment: " + debugPrevComments);
                Log.d(TAG, "debugComment: " + debugComments);
                Log.d(TAG, "fullComment: " + fullComments);

                // Hands the edited comments on, and the progress dialog stays open until
                // updateDriverDailyLog finishes.
                new updateDriverDailyLog().execute(myDrivingDay, myDriverComments, myAddRestBreakCommentType);
			}
			else
            {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

                // An empty message is replaced with the generic HTTP error text before it is
                // shown.
                if (returnMsg.length() == 0)
                {
                    returnMsg = getString(R.string.GLOBAL_HTTP_ERROR);
                }
                if (! isConnectionDifficulty(returnMsg))
                {
                    final AlertDialog myDialog = new AlertDialog.Builder(DutyLogChangesDetailActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_Continue), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Back to List
                            Intent i = new Intent(DutyLogChangesDetailActivity.this, DutyLogChangesActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    });

                    myDialog.show();
                }
            }	
		}
	}	

	/**
	 * Uploads the edited comments, writes them to the local GetDriverDailyLog row in the
	 * background, and goes back to the list on success.
	 */
	class updateDriverDailyLog extends AsyncTask<String, Void, ArrayList<String>>
	{
		protected ArrayList<String> doInBackground(String... params)
		{		
			String myDrivingDay 				= params[0];
			String myDriverComments 			= params[1];
			String myAddRestBreakCommentType 	= params[2];
			
			String endPoint = "UpdateDriverDailyLog2";
	        
	        ArrayList<String> parameterArrayList = new ArrayList<String>();
	        parameterArrayList.add(endPoint);
	        parameterArrayList.add(deviceID);
	        parameterArrayList.add(token);
	        parameterArrayList.add(partnerID);
	        parameterArrayList.add(clientID);
	        parameterArrayList.add(driverID);
	        parameterArrayList.add(myDrivingDay);
	        parameterArrayList.add(myDriverComments);
	        parameterArrayList.add(loginName);

	        String myURL = RestUtilities.BuildRestURLSparse(parameterArrayList);

	        Log.d(TAG, "In updateDriverDailyLogGlobal: endPoint: " + endPoint);

	        ArrayList<String> myStringArray = new ArrayList<String>();	        
	        
	        myStringArray = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), myURL, endPoint);
	        // The status code is appended so onPostExecute finds it at index 2, after the message
	        // and code.
	        myStringArray.add(myAddRestBreakCommentType);

	        // The local row is updated when it exists and inserted with UserID otherwise. This
	        // runs whatever the upload returned, and any database error is ignored.
	        try 
			{
				Cursor myCursor = database.rawQuery("SELECT * FROM GetDriverDailyLog WHERE DrivingDay = ?" + " AND UserID = ? ", new String[] {myDrivingDay, eTrackMobileSharedPreferences.getCurrentUserID()});
				if (myCursor.moveToFirst())
				{
					ContentValues myContentValues = new ContentValues();

			        myContentValues.put("DrivingDay" 		, myDrivingDay);
			        myContentValues.put("DriverComments" 	, myDriverComments);
			        
			        database.update("GetDriverDailyLog", myContentValues, "DrivingDay = ?"+ " AND UserID = ? ", new String[] { myDrivingDay, eTrackMobileSharedPreferences.getCurrentUserID()});
					
				}
				else
				{
					ContentValues myContentValues = new ContentValues();
					
			        myContentValues.put("DrivingDay" 	 , myDrivingDay);
			        myContentValues.put("DriverComments" , myDriverComments);
					myContentValues.put("UserID" , eTrackMobileSharedPreferences.getCurrentUserID());
			        database.insert("GetDriverDailyLog", null, myContentValues);
				}
				myCursor.close();			
			}
			catch (Exception e) 
			{						
			}
	        
	        return myStringArray;
		}          
		
		protected void onPostExecute(ArrayList<String> pReturn) 
		{
			String returnMsg = pReturn.get(0);
			String returnCode = pReturn.get(1);
			String myAddRestBreakCommentType = pReturn.get(2);

            // This task ends the save chain, so the dialog is dismissed before any navigation or
            // message.
            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				
			Log.i(TAG, "updateDriverDailyLog onPostExecute " + returnMsg);

            boolean error = true;

            if (".".equals(returnMsg) || ".D".equals(returnMsg))
            {
                error = false;
			}
			
			if (! error)
			{	
				// Back to List
		        Intent i = new Intent(DutyLogChangesDetailActivity.this, DutyLogChangesActivity.class);
		        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(i);
		        finish();
			}
			else
            {
                if (returnMsg.length() == 0)
                {
                    returnMsg = getString(R.string.GLOBAL_HTTP_ERROR);
                }
                if (! isConnectionDifficulty(returnMsg))
                {
                    final AlertDialog myDialog = new AlertDialog.Builder(DutyLogChangesDetailActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_Continue), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Back to List
                            Intent i = new Intent(DutyLogChangesDetailActivity.this, DutyLogChangesActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    });

                    myDialog.show();
                }
			}
		}
	}

    /**
     * Requests the state list for the driver's country code; onPostExecute fills the spinner from
     * the local table and starts the image task.
     */
    class getRS_State extends AsyncTask<String, Void, ArrayList<String>>
    {
        @Override
        protected ArrayList<String> doInBackground(String... params) {
            String endPoint = "GetRS_State";

            String currentCountryCode = eTrackMobileSharedPreferences.getCountryCode();

            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(deviceID);
            parameterArrayList.add(token);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(loginName);
            parameterArrayList.add(driverID);
            parameterArrayList.add(currentCountryCode);

            String myURL = RestUtilities.BuildRestURL(parameterArrayList);

            Log.d(TAG, "In getRS_State: endPoint: " + endPoint);

            ArrayList<String> myStringArray = new ArrayList<String>();

            myStringArray = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), myURL, endPoint);

            return myStringArray;
        }

        protected void onPostExecute(ArrayList<String> pReturn) {
            String returnMsg = pReturn.get(0);
            String returnCode = pReturn.get(1);

            String DATA_OK = ".";
            String DATA_OK_NO_DATA = ".D";

            // the state list is always loaded from the local table, whatever the download returned
            returnMsg = DATA_OK;

            boolean notOkay = true;

            if (DATA_OK.equals(returnMsg) || DATA_OK_NO_DATA.equals(returnMsg)) {
                notOkay = false;
                processGetRS_State();
            }

            if (!notOkay) {
                // Next step of the load chain started in onResume.
                new getDriverDailyLogViewDrivingDayImageGraph().execute();
            } else {

                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

                if (!isConnectionDifficulty(returnMsg)) {
                    final AlertDialog myDialog = new AlertDialog.Builder(DutyLogChangesDetailActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });

                    myDialog.show();
                }

            }

        }
    }

    /**
     * Rebuilds the state lists from the local GetRS_State rows for the current user, keeping the
     * blank first entry, and selects the row whose trimmed code equals stateCode.
     */
    public void processGetRS_State() {
        Log.d(TAG, "processGetRS_State: " + stateCode);

        stateNameArrayList.clear();
        stateCodeArrayList.clear();

        stateNameArrayList.add("");
        stateCodeArrayList.add("");

        String myStateName;
        String myStateCode;

        try {
            Cursor myCursor = database.rawQuery("SELECT * FROM GetRS_State" + " WHERE UserID = ? ", new String[]{eTrackMobileSharedPreferences.getCurrentUserID()});
            while (myCursor.moveToNext()) {
                myStateName = myCursor.getString(myCursor.getColumnIndex("StateName")).trim();
                myStateCode = myCursor.getString(myCursor.getColumnIndex("StateCode")).trim();
                stateNameArrayList.add(myStateName);
                stateCodeArrayList.add(myStateCode);

                // Example: codes "", XX, YY with stateCode YY select position 2; with no match the
                // selection is left as it was.
                if (stateCode.equals(myStateCode)) {
                    // Select the current state
                    int newPosition = stateCodeArrayList.size() - 1;
                    stateSpinner.setSelection(newPosition);
                }
            }
            myCursor.close();

            // The adapter holds stateNameArrayList itself, so this notification is enough to show
            // the refilled list.
            stateAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A failure is only logged, and the spinner keeps whatever entries were added before
            // it.
            Log.d(TAG, "Exception In processGetRS_State: " + e.toString());
            String s = "Problem in processGetRS_State: " + e.toString();
        }

    }

    // Update Images
    class getDriverDailyLogViewDrivingDayImageGraph extends AsyncTask<String, Void, ArrayList<String>> {

        /**
         * Fetches the log picture data for drivingDay; unlike the other tasks, it takes its values
         * from shared preferences instead of the inherited fields.
         */
        @Override
        protected ArrayList<String> doInBackground(String... params) {

            Log.d(TAG, "In getDriverDailyLogViewDrivingDayImageGraph: doInBackground");

            String endPoint = "GetDriverDailyLogViewDrivingDayImageGraph";

            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(eTrackMobileSharedPreferences.getLoginName());
            parameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID());
            parameterArrayList.add(eTrackMobileSharedPreferences.getClientID());
            parameterArrayList.add(eTrackMobileSharedPreferences.getDriverID());
            parameterArrayList.add(drivingDay);
            parameterArrayList.add(eTrackMobileSharedPreferences.getToken());
            parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());

            String myURL = RestUtilities.BuildRestURL(parameterArrayList);

            Log.d(TAG, "In getDriverDailyLogViewDrivingDayImageGraph: endPoint: " + endPoint);

            ArrayList<String> myStringArray = new ArrayList<String>();

            myStringArray =  RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), myURL, endPoint, drivingDay);

            return myStringArray;
        }

        protected void onPostExecute(ArrayList<String> pReturn) {
            String returnMsg = pReturn.get(0);
            String returnCode = pReturn.get(1);

            Log.d(TAG, "In getDriverDailyLogViewDrivingDayImage: onPostExecute");

            String DATA_OK = ".";
            String DATA_OK_NO_DATA = ".D";

            boolean notOkay = true;

            if (DATA_OK.equals(returnMsg) || DATA_OK_NO_DATA.equals(returnMsg)) {
                notOkay = false;
                // Reads the picture from the local table into the image view before the chain
                // continues.
                processGetDriverDailyLogViewDrivingDayImageGraph();
            }

            if (!notOkay)    // non-error
            {
                // Only when the change's day is today does the chain go on to the driver status
                // task. Otherwise it ends here, and in add mode the hours spinner opens to start
                // entry.
                if (drivingDay.equals(DateToday)) {
                    new getDriverStatusDesignatedDriver().execute();
                } else {
                    progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

                    if (isAdd)
                    {
                        locationEditText.clearFocus();
                        spnHours.performClick();
                    }
                }
            } else {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

                if (returnMsg.length() == 0) {
                    returnMsg = getString(R.string.GLOBAL_HTTP_ERROR);
                }

                if (!isConnectionDifficulty(returnMsg)) {
                    final AlertDialog myDialog = new AlertDialog.Builder(DutyLogChangesDetailActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // After OK on the error, the return code goes to
                            // RestUtilities.HandleReturnCode with this activity.
                            RestUtilities.HandleReturnCode(returnCode, DutyLogChangesDetailActivity.this, eTrackMobileSharedPreferences);
                        }
                    });
                    myDialog.show();
                }
            }

        }
    }

    /**
     * Final step of the load chain for today's log. It requests the driver status, dismisses the
     * dialog, and on success refreshes the header and, in add mode, opens the hours spinner.
     */
    class getDriverStatusDesignatedDriver extends AsyncTask<String, Void, ArrayList<String>>
    {

        protected ArrayList<String> doInBackground(String... arg0)
        {
            String endPoint = "GetDriverStatusDesignatedDriver2";

            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(driverID);
            parameterArrayList.add(loginName);
            parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
            parameterArrayList.add(eTrackMobileSharedPreferences.getToken());

            String myURL = RestUtilities.BuildRestURL(parameterArrayList);

            Log.d(TAG, "In getDriverStatusDesignatedDriver: endPoint: " + endPoint);

            ArrayList<String> myStringArray = new ArrayList<String>();

            myStringArray =  RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), myURL, endPoint);

            return myStringArray;
        }

        protected void onPostExecute(ArrayList<String> pReturn)
        {
            String returnMsg = pReturn.get(0);
            String returnCode = pReturn.get(1);

            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

            String DATA_OK = ".";
            String DATA_OK_NO_DATA	= ".D";

            boolean notOkay = true;

            // A failure here shows nothing and leaves the header as it was.
            if (DATA_OK.equals(returnMsg) || DATA_OK_NO_DATA.equals(returnMsg))
            {
                notOkay = false;
            }

            if (! notOkay)	// non-error
            {
                setHeader(myScreenName);

                if (isAdd)
                {
                    locationEditText.clearFocus();
                    spnHours.performClick();
                }
            }
        }
    }

    /**
     * Shows the day's log picture from the local GetDriverDailyLogViewDrivingDayImage row for
     * drivingDay and the current user. With no row, the image view is left unchanged.
     */
    private void processGetDriverDailyLogViewDrivingDayImageGraph() {

        try {
            Cursor myCursor = database.rawQuery("SELECT * FROM GetDriverDailyLogViewDrivingDayImage WHERE DrivingDay = ?" + " AND UserID = ? ", new String[] { drivingDay, eTrackMobileSharedPreferences.getCurrentUserID()});

            Log.i(TAG, "Date: " + drivingDay);

            if (myCursor.moveToFirst()) {

                Log.i(TAG, "Found ");

                String myImageOfDDL = myCursor.getString(myCursor.getColumnIndex("ImageOfDDL"));
                String myGraphOfDDL = myCursor.getString(myCursor.getColumnIndex("GraphOfDDL"));

                // Null columns become empty strings so the equals check below can run.
                if (myImageOfDDL == null) {
                    myImageOfDDL = "";
                }

                if (myGraphOfDDL == null) {
                    myGraphOfDDL = "";
                }

                byte[] decodedString = null;

                // GraphOfDDL is preferred and ImageOfDDL is used when it is empty; both are Base64
                // text.
                if (!myGraphOfDDL.equals("")) {
                    decodedString = Base64.decode(myGraphOfDDL, Base64.DEFAULT);
                }
                else {
                    decodedString = Base64.decode(myImageOfDDL, Base64.DEFAULT);
                }

                // When both columns are empty, decoding yields zero bytes, BitmapFactory returns
                // null, and the image view is cleared.
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                ddlImageView.setImageBitmap(decodedByte);

            }
            myCursor.close();
        } catch (Exception e) {
            Log.d(TAG, "Exception (M01): " + e.toString());
        }
    }

}
