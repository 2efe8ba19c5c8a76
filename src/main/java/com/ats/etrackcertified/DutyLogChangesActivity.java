/*
 * Shows one driver's duty status changes for a driving day that the user picks. Every onResume and
 * every date pick goes through showDate. It formats the day, shows a progress dialog and starts a
 * getRS_DutyChanges task, which calls the GetRS_DutyChanges web method off the UI thread. When the
 * task finishes, processGetRS_DutyChanges reads matching rows from the local GetRS_DutyChanges
 * table into dutyLogChangesArray. The adapter holds that same list, so refilling it and notifying
 * the adapter redraws the ListView. The Add button and list taps open
 * DutyLogChangesDetailActivity, passing either the driving day or the tapped record's fields as
 * extras.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ats.etrackcertified.util.ConnectivityUtilities;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DutyLogChangesActivity extends BaseActivity {

    private static final String TAG = "DutyLogChangesActivity";
    
    private DatePicker datePicker;
    private Button btnSetDrivingDay = null;
    private Button btnAdd = null;
    private Button btnDriverLogs = null;
    private Button btnDashboard = null;
    private ListView dutyLogChangesListView = null;
    private DutyLogChangesAdapter dutyLogChangesAdapter;
    private TextView tvEmpty = null;
    private TextView tvEmptyMessage = null;
    private EditText etDrivingDay;
    
    /**
     * The adapter keeps a reference to this same list, so it must only be changed in place (clear,
     * add) and never reassigned, or the ListView would keep showing the old list.
     */
    List<DutyLogChangesObject> dutyLogChangesArray = new ArrayList<DutyLogChangesObject>();

    private ProgressDialog progressDialog = null;
    /**
     * year, month and day hold the selected date, with month zero-based as in Calendar.MONTH; it
     * is turned into 1–12 only when passed to showDate.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Static, so it outlives this activity instance: a re-created screen starts on the last picked
     * day rather than today.
     */
    private static Calendar calendar;
    
    /**
     * Set only in showDate; it is used as the SQL filter, as the web method parameter and as the
     * extra for adding a record, so all three always share the same text.
     */
    private String drivingDay;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duty_log_changes);

        database = ETrackCertifiedApplication.getDatabase();
        btnDriverLogs = (Button) findViewById(R.id.btnDriverLogs); 
        btnDashboard = (Button) findViewById(R.id.btnDashboard); 
        btnAdd    = (Button)   findViewById(R.id.btnadd_DutyLogChanges);
        btnSetDrivingDay    = (Button)   findViewById(R.id.btnDrivingDay);
        dutyLogChangesListView  = (ListView) findViewById(R.id.lvDutyLogChanges);
        tvEmpty = (TextView) findViewById(R.id.tvEmptyDutyLogChanges);
        tvEmptyMessage = (TextView) findViewById(R.id.tvEmptyMessage);
        etDrivingDay = (EditText)findViewById(R.id.etDrivingDay);
        
        // Setup Header-Screen Stuff ====================================       
        tvHeaderWelcome       = (TextView) findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle     = (TextView) findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime      = (TextView) findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver        = (TextView) findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver      = (TextView) findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue    = (TextView) findViewById(R.id.tvFMCSAValue);

        mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus, 
                tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
        // ===============================================================
        
        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation()); 
        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);       
        mySHM.start();
        mySHM.updateCurrentStatus(); 

        // The calendar is created only once, in the driver's time zone, so the first day shown is
        // the driver's current day; after that, onDateSet keeps it on the picked day.
        if (calendar == null) calendar = Calendar.getInstance(TimeZone.getTimeZone(eTrackMobileSharedPreferences.getDriverTimeZoneName()));
        year  = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day   = calendar.get(Calendar.DAY_OF_MONTH);
        
        btnSetDrivingDay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 999 is the dialog id that onCreateDialog answers with the date picker.
                showDialog(999);
            }
        });
        
        btnAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // first check for network connection
                if(!ConnectivityUtilities.IsNetworkAvailable(DutyLogChangesActivity.this)){
                    
                    AlertDialog myDialog = new AlertDialog.Builder(DutyLogChangesActivity.this).create();
                    myDialog.setMessage(getString(R.string.DutyLogChanges_No_network_connection));
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {}
                    }); 
                    myDialog.show();
                }
                else {
                
                    Intent intent = new Intent(DutyLogChangesActivity.this, DutyLogChangesDetailActivity.class);
                    intent.putExtra("IsAdd", true);
                    // drivingDay is already set here, because onResume calls showDate before the
                    // screen can take clicks.
                    intent.putExtra("DrivingDay", drivingDay);
                    // CLEAR_TOP brings an existing DutyLogChangesDetailActivity in the back stack
                    // to the front and removes the activities above it, rather than stacking
                    // another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                
                }
            }
        });
        
        btnDriverLogs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DutyLogChangesActivity.this, DriverLogsMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // finish() removes this screen, so Back from the logs menu does not return here.
                finish();
            }
        });
        
        btnDashboard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DutyLogChangesActivity.this, MainMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });     
        
        dutyLogChangesAdapter = new DutyLogChangesAdapter(this, dutyLogChangesArray);
        dutyLogChangesListView.setAdapter(dutyLogChangesAdapter);
        
        // Handle onClick() requests for each item in the ListView
        dutyLogChangesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                Intent intent = new Intent(DutyLogChangesActivity.this, DutyLogChangesDetailActivity.class);
                intent.putExtra("IsAdd", false);
                // arg2 is the tapped row's position, and it indexes dutyLogChangesArray directly
                // because the adapter is backed by that list in the same order.
                intent.putExtra("StatusChangeDateTime", dutyLogChangesArray.get(arg2).getStatusChangeDateTime());
                intent.putExtra("DutyStatusName", dutyLogChangesArray.get(arg2).getDutyStatusName());
                intent.putExtra("DutyStatusNumber", dutyLogChangesArray.get(arg2).getDutyStatusNumber());
                intent.putExtra("ManualChangeReason", dutyLogChangesArray.get(arg2).getManualChangeReason());
                intent.putExtra("LocationFromDriver", dutyLogChangesArray.get(arg2).getLocationFromDriver());
                intent.putExtra("DutyStatusNote", dutyLogChangesArray.get(arg2).getDutyStatusNote());
                intent.putExtra("Driver1ID", dutyLogChangesArray.get(arg2).getDriver1ID());
                intent.putExtra("Driver1Name", dutyLogChangesArray.get(arg2).getDriver1Name());
                intent.putExtra("Driver2ID", dutyLogChangesArray.get(arg2).getDriver2ID());
                intent.putExtra("Driver2Name", dutyLogChangesArray.get(arg2).getDriver2Name());
                intent.putExtra("StateCode", dutyLogChangesArray.get(arg2).getStateCode());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);              
                
            }

        });
    
    }

    @Override
    public void onResume() {
    	super.onResume();
        myScreenName = getString(R.string.GLOBAL_Duty_Log_Changes);
        setHeader(myScreenName);

        // The list reloads whenever the screen comes back, for example after returning from the
        // detail screen. month+1 turns the zero-based month into a calendar month: 0 is shown as
        // 1.
        showDate(year, month+1, day);
    }
    
    public void setDate(View view) {
        showDialog(999);
    }

    /**
     * Activity.showDialog creates a managed dialog only the first time for each id; later openings
     * reuse it, so the picker keeps whatever date it last showed.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999){
            Date today = Calendar.getInstance().getTime();
            long maxDay = today.getTime();
            DatePickerDialog dp =  new DatePickerDialog(this, myDateListener, year, month, day);
            datePicker = dp.getDatePicker();
            // The current moment is the upper limit, so days after today cannot be picked.
            datePicker.setMaxDate(maxDay);
            return dp;        
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
        	// arg2 is a zero-based month and is stored as is; only the value passed to showDate
        	// gets +1. Picking March gives arg2 = 2, which is stored as 2 and shown as 3.
        	year = arg1;
        	month = arg2;
        	day = arg3;
        	showDate(arg1, arg2+1, arg3);
        	// Writing back to the static calendar makes the next instance of this screen open on
        	// this day.
        	calendar.set(arg1, arg2, arg3);
        }

    };

    private void showDate(int year, int month, int day) {
    	// No zero padding: month 3, day 5 gives "3/5/" followed by the four-digit year. The query
    	// matches this text exactly against DrivingDay, so both must use the same format.
    	drivingDay = month + "/" + day + "/" + year;
    	etDrivingDay.setText(drivingDay);
    	
        // The returned dialog is kept in the field so that onPostExecute can dismiss the same one.
        progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog, 
        		getString(R.string.GLOBAL_Getting_Records));
        
        // A new task is created on every call because an AsyncTask instance can be executed only
        // once.
        new getRS_DutyChanges().execute();
   }
    
    /**
     * Runs on the UI thread, from onPostExecute. Clearing the list first makes the rows replace
     * the previous day's instead of adding to them.
     */
    public void processGetRS_DutyChanges() {
        dutyLogChangesArray.clear();
        
        try {          
            // The day and user are bound as ? arguments, so only the current user's rows for that
            // day are returned, oldest first by ISODateTime.
            Cursor resultSet = database.rawQuery("SELECT * FROM GetRS_DutyChanges WHERE DrivingDay = ?" +
                     " AND UserID = ? " +
                     " ORDER BY ISODateTime ASC", new String[] {drivingDay,  eTrackMobileSharedPreferences.getCurrentUserID()});

            while (resultSet.moveToNext()) {
                String statusDateTime  = resultSet.getString (resultSet.getColumnIndex("StatusChangeDateTime"));
                String statusNumber    = resultSet.getString (resultSet.getColumnIndex("DutyStatusNumber"));
                String statusName      = resultSet.getString (resultSet.getColumnIndex("DutyStatusName"));
                String reason          = resultSet.getString (resultSet.getColumnIndex("ManualChangeReason"));
                String location        = resultSet.getString (resultSet.getColumnIndex("LocationFromDriver"));
                String dutyStatusNote  = resultSet.getString (resultSet.getColumnIndex("DutyStatusNote"));
                String driver1ID       = resultSet.getString (resultSet.getColumnIndex("Driver1ID"));
                String driver1Name     = resultSet.getString (resultSet.getColumnIndex("Driver1Name"));
                String driver2ID       = resultSet.getString (resultSet.getColumnIndex("Driver2ID"));
                String driver2Name     = resultSet.getString (resultSet.getColumnIndex("Driver2Name"));
                String stateCode       = resultSet.getString (resultSet.getColumnIndex("StateCode"));
                
                Log.d(TAG, "stateCode: " + stateCode );

                // statusName comes before statusNumber here, which matches the constructor's order
                // (name, then number), not the order in which the columns were read.
                dutyLogChangesArray.add(new DutyLogChangesObject(statusDateTime, statusName, statusNumber, reason, location, dutyStatusNote, 
                							driver1ID, driver1Name, driver2ID, driver2Name, stateCode));
            }     
            resultSet.close();
            
        } catch (Exception e) {
            Log.d(TAG, "Exception (M01): " + e.toString());
            String errorMessage = "Error reading records: " + e.toString();
        }   
        
        // The adapter has to be notified after the list is refilled, or the ListView keeps drawing
        // stale rows.
        dutyLogChangesAdapter.notifyDataSetChanged();

        // The empty label appears only when no rows were loaded; INVISIBLE hides it but keeps its
        // space in the layout.
        if (dutyLogChangesArray.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
        }
        else {
            tvEmpty.setVisibility(View.INVISIBLE);
        }    

    }

    /**
     * doInBackground runs on a worker thread, so it makes the network call; onPostExecute runs on
     * the UI thread, so it can touch views and the list.
     */
    class getRS_DutyChanges extends AsyncTask<String, Void, ArrayList<String>> {

        protected ArrayList<String> doInBackground(String... urls) {
        	String methodName = "GetRS_DutyChanges";

        	// The list goes unchanged to BuildRestURL, with the method name first, followed by the
        	// values in the order that the trailing comments name them.
        	ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(methodName);			// methodName
            // partnerID, clientID, driverID, loginName, deviceID and token are not declared in
            // this class and are read from the inherited state.
            parameterArrayList.add(partnerID);       	// partnerID
            parameterArrayList.add(clientID);        	// clientID
            parameterArrayList.add(driverID);        	// driverID
            parameterArrayList.add(drivingDay);     	// iDrivingDay
            parameterArrayList.add(loginName);			// loginName
            parameterArrayList.add(deviceID);        	// deviceID
        	parameterArrayList.add(token);       		// Token

            String url = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In getRS_DutyChanges");
            
    		ArrayList<String> returnArrayList = new ArrayList<String>();
    		// The result is read in onPostExecute, with the return message at index 0 and the raw
    		// XML at index 1.
    		returnArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, methodName); 
    		
            return returnArrayList;
        }

        protected void onPostExecute(ArrayList<String> returnArray) {
        	
        	String returnMessage = returnArray.get(0);
        	String rawXML        = returnArray.get(1);
        	
        	// The progress dialog is dismissed before anything else, so it closes whichever way
        	// the result is handled.
        	progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

        	// the returned message is not checked; records are always reloaded from the local table
        	returnMessage = ".";
            
            boolean errorFound = true;
        	// Only "." and ".D" count as success and trigger the local reload; any other value
        	// leaves errorFound true.
        	if (".".equals(returnMessage) || ".D".equals(returnMessage)) {
        		errorFound = false;
        		processGetRS_DutyChanges();
        	}
        	
        	// check that we have a negative message before displaying
            if (errorFound == true) {
                // Messages that isConnectionDifficulty accepts are not shown; any other failure is
                // shown in translated form in an alert.
                if (!isConnectionDifficulty(returnMessage)) {
                    AlertDialog myDialog = new AlertDialog.Builder(DutyLogChangesActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMessage));
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {}
                    }); 
                    myDialog.show();
                }
            }

        	
        }     

    }     

}
