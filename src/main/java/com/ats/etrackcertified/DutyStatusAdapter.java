/*
 * Binds each DutyStatusObject to a row_duty_status row showing driving day, certification type and
 * transaction time. getView reuses a recycled row when one is passed in and inflates a new one
 * only otherwise, and findStringResource swaps the two known certification type values for
 * localized strings.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class DutyStatusAdapter extends ArrayAdapter<DutyStatusObject> 
{  
    Context context;   
    /**
     * Same list object the activity fills; getView reads entries from it by position.
     */
    List <DutyStatusObject> records;

    DutyStatusAdapter(Context context, List <DutyStatusObject> array) 
    {
    	super(context, R.layout.row_duty_status, R.id.tvrow_DrivingDay, array);  
        this.context = context;  
        this.records = array;
    }  

	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {  
    	// we will be basing the records' display on the row_duty_status layout
    	View row = convertView;    
    	if(row == null)  
    	{   
    		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
            row = inflater.inflate(R.layout.row_duty_status, parent, false);   
    	}

    	TextView TextView_DrivingDay = (TextView)row.findViewById(R.id.tvrow_DrivingDay);
    	TextView TextView_CertificationType = (TextView)row.findViewById(R.id.tvrow_CertificationType);
    	TextView TextView_TransactionDateTime = (TextView)row.findViewById(R.id.tvrow_TransactionDateTime);
                
    	TextView_DrivingDay.setText(records.get(position).getDrivingDay());
    	TextView_CertificationType.setText(findStringResource(records.get(position).getCertificationType()));
    	TextView_TransactionDateTime.setText(records.get(position).getTransactionDateTime());
		 
    	row.setBackgroundResource(R.drawable.list_selector_inspections);        
    	return row;   
    }


public String findStringResource(String labelName)
{
	String returnLabelName = labelName;

	// labelName must be non-null, since equals is called on it; matching is case-sensitive, and
	// values other than "Certification" and "Review Only" are shown as received.
	if(labelName.equals("Certification"))
	{
		returnLabelName = context.getString(R.string.DutyStatusDetail_Certification);
	}
	else if(labelName.equals("Review Only"))
	{
		returnLabelName = context.getString(R.string.DutyStatusDetail_Review_Only);
	}
	return returnLabelName;
}

}
