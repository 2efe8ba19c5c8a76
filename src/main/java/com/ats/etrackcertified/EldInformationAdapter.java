/*
 * Turns each EldInformationObject into a row that shows its name and value. It reads from the same
 * list the activity fills, so changes appear after notifyDataSetChanged.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class EldInformationAdapter extends ArrayAdapter<EldInformationObject> {
	Context context;
	List<EldInformationObject> records;
	
	EldInformationAdapter(Context c, List<EldInformationObject> array) {
		super(c, R.layout.row_eld_information, R.id.tvrow_Name, array);
		context = c;
		records = array;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		// A recycled row is reused, and a new one is inflated only when none is given;
		// attachToRoot is false because the ListView attaches the row itself.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.row_eld_information, parent, false);
		
		}
		
		TextView name 		= (TextView) row.findViewById(R.id.tvrow_Name);
		TextView value 		= (TextView) row.findViewById(R.id.tvrow_Value);

		name.setText(records.get(position).getName());
		value.setText(records.get(position).getValue());

		// The background is set on every call, so recycled rows get it too.
		row.setBackgroundResource(R.drawable.list_selector_inspections);
		return row;

	}
}
