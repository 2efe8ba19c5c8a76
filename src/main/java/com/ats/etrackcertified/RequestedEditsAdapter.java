/*
 * Turns each RequestedEditsObject into one list row with six text fields, reusing recycled rows.
 * The records list is the same object the activity refills, so the activity's changes, followed by
 * notifyDataSetChanged, show up here. Duty status names are shown through translateDutyStatusName,
 * which maps known English names to localized strings.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class RequestedEditsAdapter extends ArrayAdapter<RequestedEditsObject> {

	Context context; 
	List<RequestedEditsObject> records; 

	RequestedEditsAdapter(Context context, List<RequestedEditsObject> array) { 
		// The layout and text view id satisfy the ArrayAdapter constructor; getView below fills
		// each row itself without calling super.getView.
		super(context, R.layout.row_requested_edits, R.id.tvrow_StatusDateTime, array); 
		this.context = context; 
		this.records = array;
	} 

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) { 
		View row = convertView; 
		
		// A recycled row already has the right layout, so a new one is inflated only when none is
		// given. attachToRoot is false because the ListView adds the row itself.
		if(row == null) { 
			LayoutInflater mInflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			row = mInflater1.inflate(R.layout.row_requested_edits, parent, false); 
		} 

		TextView StatusDateTime = (TextView) row.findViewById(R.id.tvrow_StatusDateTime); 
		TextView Status = (TextView) row.findViewById(R.id.tvrow_Status); 
		TextView Reason = (TextView) row.findViewById(R.id.tvrow_Reason); 
		TextView Location = (TextView) row.findViewById(R.id.tvrow_Location); 
		TextView MessageFromAdmin = (TextView) row.findViewById(R.id.tvrow_MessageFromAdmin); 
		TextView RequestedBy = (TextView) row.findViewById(R.id.tvrow_RequestedBy); 

		// position indexes records, the same list ArrayAdapter holds, so both agree on order and
		// size.
		StatusDateTime.setText(records.get(position).getStatusChangeDateTime()); 
		Status.setText(translateDutyStatusName(records.get(position).getDutyStatusName())); 
		Reason.setText(records.get(position).getManualChangeReason());
		Location.setText(records.get(position).getLocationFromDriver());
		MessageFromAdmin.setText(records.get(position).getMessageToDriver());
		RequestedBy.setText(records.get(position).getRequestedBy());
		
		// Background selector of row is the list_selector_inspections drawable.
		row.setBackgroundResource(R.drawable.list_selector_inspections);

		return row; 
	}
	
	/**
	 * Matching is exact and case-sensitive across twelve names. For example, "Driving" becomes the
	 * GLOBAL_Driving string, while "driving" or any unlisted name is returned unchanged. A null
	 * name throws NullPointerException at the first equals call.
	 */
	public String translateDutyStatusName(String dutyStatusName) {
		String returnStatusName = dutyStatusName;
		
		if (returnStatusName.equals("Off Duty")) {
			returnStatusName = context.getString(R.string.GLOBAL_Off_Duty);
		} else if (returnStatusName.equals("Sleeper Berth")) {
			returnStatusName = context.getString(R.string.GLOBAL_Sleeper_Berth);
		} else if (returnStatusName.equals("Driving")) {
			returnStatusName = context.getString(R.string.GLOBAL_Driving);
		} else if (returnStatusName.equals("On Duty (Not Driving)")) {
			returnStatusName = context.getString(R.string.GLOBAL_On_Duty_Not_Driving);
		} else if (returnStatusName.equals("Wait On Well")) {
			returnStatusName = context.getString(R.string.GLOBAL_Wait_On_Well);
		} else if (returnStatusName.equals("Wait On Well End")) {
			returnStatusName = context.getString(R.string.GLOBAL_Wait_On_Well_End);
		} else if (returnStatusName.equals("Personal Conveyance")) {
			returnStatusName = context.getString(R.string.GLOBAL_Personal_Conveyance);
		} else if (returnStatusName.equals("Personal Conveyance End")) {
			returnStatusName = context.getString(R.string.GLOBAL_Personal_Conveyance_End);
		} else if (returnStatusName.equals("Yard Move")) {
			returnStatusName = context.getString(R.string.GLOBAL_Yard_Move);
		} else if (returnStatusName.equals("Yard Move End")) {
			returnStatusName = context.getString(R.string.GLOBAL_Yard_Move_End);
		} else if (returnStatusName.equals("Rest Break")) {
			returnStatusName = context.getString(R.string.GLOBAL_Rest_Break);
		} else if (returnStatusName.equals("Rest Break End")) {
			returnStatusName = context.getString(R.string.GLOBAL_Rest_Break_End);
		}
		
		return returnStatusName;
	}
}
