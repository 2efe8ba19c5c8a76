/*
 * Binds each PropertiesObject in the shared list to a row layout, putting its name and value into
 * two text views and applying the list selector background.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * ListView Adapter Class
 * adapts list items from Object
 */
class PropertiesAdapter extends ArrayAdapter<PropertiesObject> {
	Context context;
	List<PropertiesObject> records;
	
	/**
	 * Keeps the same list the activity fills, so getView reads the current rows after
	 * notifyDataSetChanged.
	 */
	PropertiesAdapter(Context context, List<PropertiesObject> array){
		super(context, R.layout.row_properties, R.id.tvrow_PropertyName, array);
		this.context = context;
		records = array;
	}

	public View getView(int position, View convertView, ViewGroup parent){
		View row = convertView;
		// Recycled rows are reused, and a new one is inflated only when none is supplied. It is
		// not attached to the parent, because the ListView does that itself.
		if(row == null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.row_properties, parent, false);
		}
		
		// property name
		TextView PropertyName = (TextView) row.findViewById(R.id.tvrow_PropertyName);
		
	    // property value
		TextView PropertyValue = (TextView) row.findViewById(R.id.tvrow_PropertyValue);

		//set the values
		PropertyName.setText(records.get(position).getPropertyName());
		PropertyValue.setText(records.get(position).getPropertyValue());
		// The background is set on every call, so recycled rows and new rows look the same.
		row.setBackgroundResource(R.drawable.list_selector_inspections);
		
		return row;
	}
}
