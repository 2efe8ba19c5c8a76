/*
 * Binds each DutyStatusDetailObject to a row_duty_status_detail row of seven text fields: sequence
 * ID, event time, location, odometer, engine hours, event type/status and origin. getView reuses
 * the recycled row when given one and passes the event type/status through
 * translateEventTypeStatus. That method replaces a known English event name at the start of the
 * text with its localized string and keeps the last eight characters as they are.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class DutyStatusDetailAdapter extends ArrayAdapter<DutyStatusDetailObject> 
{  
    Context context;   
    List <DutyStatusDetailObject> records;

    DutyStatusDetailAdapter(Context context, List <DutyStatusDetailObject> array) 
    {
    	// getView is overridden and never calls super.getView, so the text view ID given to the
    	// superclass is not used for binding.
    	super(context, R.layout.row_duty_status_detail, R.id.tvrow_event_time, array);  
        this.context = context;  
        this.records = array;
    }  

	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {  
    	// we will be basing the records' display on the row_duty_status_detail layout
    	View row = convertView;    
    	// Inflating only when convertView is null lets the list recycle rows; every field is set
    	// on each call, so a reused row shows no stale text.
    	if(row == null)  
    	{   
    		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
            row = inflater.inflate(R.layout.row_duty_status_detail, parent, false);   
    	}

    	TextView TextView_Event_sequence_id = (TextView)row.findViewById(R.id.tvrow_event_sequence_id);
    	TextView TextView_EventTime = (TextView)row.findViewById(R.id.tvrow_event_time);
    	TextView TextView_Location = (TextView)row.findViewById(R.id.tvrow_location);
    	TextView TextView_Odometer = (TextView)row.findViewById(R.id.tvrow_odometer);
    	TextView TextView_EngineHours = (TextView)row.findViewById(R.id.tvrow_engine_hours);
    	TextView TextView_EventTypeStatus = (TextView)row.findViewById(R.id.tvrow_event_type_status);
    	TextView TextView_Origin = (TextView)row.findViewById(R.id.tvrow_origin);
                
    	// Each getter's value goes to setText as is; only the event type/status is translated.
    	TextView_Event_sequence_id.setText(records.get(position).getEventSequenceID());
    	TextView_EventTime.setText(records.get(position).getEventTime());
    	TextView_Location.setText(records.get(position).getLocation());
    	TextView_Odometer.setText(records.get(position).getOdometer());
    	TextView_EngineHours.setText(records.get(position).getEngineHours());
    	TextView_EventTypeStatus.setText(translateEventTypeStatus(records.get(position).getEventTypeStatus()));
    	TextView_Origin.setText(records.get(position).getOrigin());
		 
    	// The background is set on each call, so recycled and newly inflated rows look the same.
    	row.setBackgroundResource(R.drawable.list_selector_inspections);        
    	return row;   
    }


	/**
	 * Splits text longer than eight characters into a prefix and its last eight characters. For
	 * "Driving 12345678" (16 characters) the prefix "Driving " trims to "Driving", the suffix is
	 * "12345678", and the result is the localized Driving label, a space, then "12345678". If the
	 * prefix matches none of the names below (ignoring case), or the text has eight characters or
	 * fewer, the input is returned unchanged. labelName must be non-null.
	 */
	public String translateEventTypeStatus(String labelName)
	{
		String returnLabelName = labelName;

		// Requiring more than eight characters keeps length-8 from going negative, so both
		// substring calls stay in range and the prefix is never empty.
		if(labelName.length() > 8)
		{     		
			String firstString = labelName.substring(0, labelName.length()-8);
			String lastString = labelName.substring(labelName.length()-8, labelName.length());
			// Trimming drops the separating space, which is added back when the label and suffix
			// are joined.
			firstString = firstString.trim();

			// Each check is a whole-string match, so a name and its "End" variant, such as "Yard
			// Move" and "Yard Move End", cannot both match and the order of these branches does
			// not change the result.
			if(firstString.equalsIgnoreCase("Login"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Login) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Logout"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Logout) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Recert"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Recert) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Cert"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Cert) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Unknown"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Unknown) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Int Location"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Int_Location) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Off Duty"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Off_Duty) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("On Duty (Not Driving)"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_On_Duty_Not_Driving) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Driving"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Driving) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Sleeper Berth"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Sleeper_Berth) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Yard Move End"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Yard_Move_End) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Yard Move"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Yard_Move) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Wait On Well End"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Wait_On_Well_End) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Wait On Well"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Wait_On_Well) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Personal Conveyance End"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Personal_Conveyance_End) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Personal Conveyance"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Personal_Conveyance) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Rest Break End"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Rest_Break_End) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Rest Break"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Rest_Break) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Malfunction/Diagnostic Timing Compliance Malfunction"))
			{
				// The malfunction/diagnostic names include a slash and must match in full, with
				// the same inner spacing, after trimming.
				returnLabelName = context.getString(R.string.DutyStatusDetail_Malfunction_Diagnostic_Timing_Compliance_Malfunction) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Malfunction/Diagnostic Missing Required Data"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Malfunction_Diagnostic_Missing_Required_Data) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Malfunction/Diagnostic Power Compliance Monitoring Diagnostic"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Malfunction_Diagnostic_Power_Compliance_Monitoring_Diagnostic) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Malfunction/Diagnostic Engine Synchronization Compliance"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Malfunction_Diagnostic_Engine_Synchronization_Compliance) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Malfunction/Diagnostic Power Compliance Malfunction"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Malfunction_Diagnostic_Power_Compliance_Malfunction) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Malfunction/Diagnostic Engine Synch Compliance Malfunction"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Malfunction_Diagnostic_Engine_Synch_Compliance_Malfunction) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Malfunction/Diagnostic Positioning Compliance Malfunction"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Malfunction_Diagnostic_Positioning_Compliance_Malfunction) + " " + lastString;
			}
			else if(firstString.equalsIgnoreCase("Malfunction/Diagnostic Unidentified Driver Profile"))
			{
				returnLabelName = context.getString(R.string.DutyStatusDetail_Malfunction_Diagnostic_Unidentified_Driver_Profile) + " " + lastString;
			}
		}
		 
		return returnLabelName;
	}
}
