/*
 * Draws each DutyLogChangesObject as one list row showing its time, status number, status name,
 * reason and location. It reads from the same list object that DutyLogChangesActivity fills,
 * indexing it by row position, so any change to that list followed by notifyDataSetChanged shows
 * up here. Recycled rows are reused instead of inflated again. The status name is replaced by a
 * localized string chosen from the status number.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class DutyLogChangesAdapter extends ArrayAdapter<DutyLogChangesObject> {

    Context context;
    List<DutyLogChangesObject> records;
    
    DutyLogChangesAdapter(Context c, List<DutyLogChangesObject> array) {
        // The base ArrayAdapter takes its row count from the list. The layout and text view id
        // given here only matter to the base class's own getView, which this class overrides.
        super(c, R.layout.row_duty_log_changes, R.id.tvrow_StatusDateTime, array);
        this.context = c;
        this.records = array;
    }
    
   @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as is; a new one is inflated with attachToRoot false, so the
        // parent's layout parameters apply but the ListView still does the attaching.
        if (row == null) {
            LayoutInflater myInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = myInflater.inflate(R.layout.row_duty_log_changes, parent, false);
        }
        TextView StatusDateTime            = (TextView) row.findViewById(R.id.tvrow_StatusDateTime);
        TextView StatusNumber              = (TextView) row.findViewById(R.id.tvrow_StatusNumber);
        TextView StatusName                = (TextView) row.findViewById(R.id.tvrow_StatusName);
        TextView Reason                    = (TextView) row.findViewById(R.id.tvrow_Reason);
        TextView Location                  = (TextView) row.findViewById(R.id.tvrow_Location);

        // Set values
        StatusDateTime.setText(records.get(position).getStatusChangeDateTime() );         
        StatusNumber.setText(records.get(position).getDutyStatusNumber() );  
        // The name shown comes from the status number where translateDutyStatusName knows it;
        // otherwise it is the stored name.
        StatusName.setText(translateDutyStatusName(records.get(position).getDutyStatusName(), records.get(position).getDutyStatusNumber()) );
        Reason.setText(records.get(position).getManualChangeReason() ); 
        Location.setText(records.get(position).getLocationFromDriver() );
        
        row.setBackgroundResource(R.drawable.list_selector_inspections);     

        return row;

    }
   
   
   /**
    * The number is compared as text, so it must not be null, because equals is called on it. "1"
    * to "10", "12" and "13" map to string resources whatever the stored name is; for example, "3"
    * always shows the Driving string. "11" and any other value return dutyStatusName unchanged.
    */
   public String translateDutyStatusName (String dutyStatusName, String dutyStatusNumber) {
	   String returnStatusName = dutyStatusName;
	   
	   if (dutyStatusNumber.equals("1")) {
		   returnStatusName = context.getString(R.string.GLOBAL_Off_Duty);
	   }
	   else if (dutyStatusNumber.equals("2")) {
		   returnStatusName = context.getString(R.string.GLOBAL_Sleeper_Berth);
	   }
	   else if (dutyStatusNumber.equals("3")) {
		   returnStatusName = context.getString(R.string.GLOBAL_Driving);
	   }
	   else if (dutyStatusNumber.equals("4")) {
		   returnStatusName = context.getString(R.string.GLOBAL_On_Duty_Not_Driving);
	   }
	   
	   else if (dutyStatusNumber.equals("5")) {
		   returnStatusName = context.getString(R.string.GLOBAL_Wait_On_Well);
	   }
	   else if (dutyStatusNumber.equals("6")) {
		   returnStatusName = context.getString(R.string.GLOBAL_Wait_On_Well_End);
	   }
	   else if (dutyStatusNumber.equals("7")) {
		   returnStatusName = context.getString(R.string.GLOBAL_Personal_Conveyance);
	   }
	   else if (dutyStatusNumber.equals("8")) {
		   returnStatusName = context.getString(R.string.GLOBAL_Personal_Conveyance_End);
	   }
	   else if (dutyStatusNumber.equals("9")) {
		   returnStatusName = context.getString(R.string.GLOBAL_Yard_Move);
	   }
	   else if (dutyStatusNumber.equals("10")) {
		   returnStatusName = context.getString(R.string.GLOBAL_Yard_Move_End);
	   }
	   else if (dutyStatusNumber.equals("11")) {
	   }
	   else if (dutyStatusNumber.equals("12")) {
		   returnStatusName = context.getString(R.string.GLOBAL_Rest_Break);
	   }
	   else if (dutyStatusNumber.equals("13")) {
		   returnStatusName = context.getString(R.string.GLOBAL_Rest_Break_End);
	   }
	   
	   return returnStatusName;
   }
  }
