/*
 * Lists each declared field of a freshly read ATSControlRecord as a name and value row, sorted by
 * name, with buttons leading to the diagnostics menu and the dashboard. processProperties runs on
 * every resume: it clears the shared list, reads the record from the database and pulls every
 * field value by reflection. It then rounds the latitude and longitude values, sorts the rows and
 * tells the adapter to redraw. The adapter holds the same list object as propertiesArray, so
 * changes show once notifyDataSetChanged is called, and an empty list shows the empty-state text.
 */
package com.ats.etrackcertified;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PropertiesActivity extends BaseActivity {
	
	private static final String TAG = "PropertiesActivity";
	
    //Controls on layout
    private Button btnDiagnostics = null;
    private Button btnDashboard = null;
    private ListView propertiesListView = null;
    private PropertiesAdapter propertiesAdapter;
    private TextView tvEmpty = null;
    private TextView tvEmptyMessage = null;
    
    /**
     * Shared with propertiesAdapter; it must be changed in place rather than replaced, or the
     * adapter would keep showing the old list.
     */
    List<PropertiesObject> propertiesArray = new ArrayList<PropertiesObject>();
    
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_properties);
        
        //Get Database
        database = ETrackCertifiedApplication.getDatabase();
        
        //get screen controls
        btnDiagnostics = (Button)findViewById(R.id.btnDiagnostics);
        btnDashboard = (Button)findViewById(R.id.btnDashboard);
        propertiesListView = (ListView)findViewById(R.id.lvProperties);
        tvEmpty = (TextView)findViewById(R.id.tvEmptyProperties);
        tvEmptyMessage = (TextView)findViewById(R.id.tvEmptyMessage);
        
        //get screen controls
        tvHeaderWelcome = (TextView)findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus = (TextView)findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle = (TextView)findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime = (TextView)findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver = (TextView)findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver = (TextView)findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue = (TextView)findViewById(R.id.tvFMCSAValue);        

        mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus,
        				tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver,tvHeaderCoDriver,tvHeaderFMCSAValue,61);

        String timezoneAbbreviation = eTrackMobileSharedPreferences.getDriverTZAbbreviation();
        mySHM.setTimezoneAbbreviation(timezoneAbbreviation);
        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
        mySHM.start();	
        
        mySHM.updateCurrentStatus();
  
        //Diagnostics button
        btnDiagnostics.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent intent = new Intent(PropertiesActivity.this, DiagnosticsMenuActivity.class);
        		//flags, we should not have same activity stacked in task
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		startActivity(intent);
        		finish();
        	}
        });
        
        //Dashboard button
        btnDashboard.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent intent = new Intent(PropertiesActivity.this, MainMenuActivity.class);
        		//flags, we should not have same activity stacked in task
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		startActivity(intent);
        		finish();
        	}
        });             

        //process click on a single item in the list
        propertiesAdapter = new PropertiesAdapter(this, propertiesArray);
        propertiesListView.setAdapter(propertiesAdapter);
        // Row clicks are accepted but do nothing.
        propertiesListView.setOnItemClickListener(new ListView.OnItemClickListener() {

		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    }
		}); 
        
	}
	
    @Override
    public void onResume() {
        super.onResume();
        myScreenName = getString(R.string.GLOBAL_Properties);
        setHeader(myScreenName);     
        // Rebuilt on each resume, so the rows show the record as it is read at that moment.
        processProperties();
        
    }

    public void processProperties(){
        // Clearing first keeps rows from an earlier resume from being listed twice.
        propertiesArray.clear();


        try{
            ATSControlRecord atsControlRecord = new ATSControlRecord();
            atsControlRecord.ReadRecord(ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.getDatabase());
            // getDeclaredFields includes private fields but not inherited ones, and returns them
            // in no set order; the sort below fixes the display order.
            Field[] fields = atsControlRecord.getClass().getDeclaredFields();

            //For each field get its name and value
            for(Field field : fields )
            {
                //Set private fields accessible so we can get values
                field.setAccessible(true);
                //Name of field
                String fieldName = field.getName();
                //Value of field
                String fieldValue = java.util.Objects.toString(field.get(atsControlRecord), "");

                // Only these two fields are reformatted, and a blank value stays blank. A value
                // that is not a number throws, which ends the loop early and keeps only the rows
                // added so far.
                if(fieldName.equals("Latitude") || fieldName.equals("Longitude")){

                    // With duty status number 7, coordinates are rounded to one decimal place:
                    // 41.8789 becomes round(418.789) = 419, then 41.9. Otherwise they are rounded
                    // to two places: round(4187.89) = 4188, then 41.88.
                    if(atsControlRecord.getDutyStatusNumber() == Integer.valueOf("7").intValue()){
                        if(fieldValue.trim().length() != 0) {
                            fieldValue = Double.toString((double) (Math.round(Double.valueOf(fieldValue).doubleValue() * 10.0d)) / 10.0d);
                        } else {
                            fieldValue = "";
                        }
                    } else if(fieldValue.trim().length() != 0) {
                        fieldValue = Double.toString((double) (Math.round(Double.valueOf(fieldValue).doubleValue() * 100.0d)) / 100.0d);
                    } else {
                        fieldValue = "";
                    }

                }

                //Build list line here pass in name of field as property and value of field as value
                PropertiesObject propertyRow = new PropertiesObject(fieldName, fieldValue);

                //add item to array of properties
                propertiesArray.add(propertyRow);
            }

        }
        catch (Exception e)
        {
            // The failure is only logged; the rows built so far are still sorted and shown.
            Log.d(TAG, "Exception (M01): " + e.toString());
            String returnString =  getString(R.string.GLOBAL_Error_Reading) + e.toString();
        }

        // the actual sort is done here
        Collections.sort(propertiesArray, new Comparator<PropertiesObject>() {
            public int compare(PropertiesObject po1, PropertiesObject po2) {
                // Orders rows by case-sensitive String comparison, so names starting with a
                // capital come before lower-case ones, for example Z before a.
                return (po1.getPropertyName().compareTo(po2.getPropertyName()) >= 0 )?
                        1:-1;
            }
        });
        //update the length of the listView
        propertiesAdapter.notifyDataSetChanged();

        // INVISIBLE hides the empty message but keeps its space in the layout.
        if (propertiesArray.isEmpty() == true){
            //display empty message
            tvEmpty.setVisibility(View.VISIBLE);
        }
        else{
            //hide empty message
            tvEmpty.setVisibility(View.INVISIBLE);
        }
    }
}
