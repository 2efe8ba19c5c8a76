/*
 * Supplies the rows for a list of fuel purchases. Each row reuses the recycled view when one is
 * offered, otherwise it inflates row_fuel_purchases. It then fills the city, state, units and
 * price fields from the record at that position and sets the selector background.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class FuelPurchasesAdapter extends ArrayAdapter<FuelPurchasesObject>  {
	Context context;
	List<FuelPurchasesObject>  records;
	
	FuelPurchasesAdapter(Context c, List<FuelPurchasesObject>  array) {
		// The same list is handed to the superclass, which counts rows from it, and kept in
		// records, which getView reads. The positions therefore match.
		super(c, R.layout.row_fuel_purchases, R.id.tvrow_City, array);
		this.context = c;
		this.records = array;
	}
	
	public View  getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater  inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.row_fuel_purchases, parent, false);
		}
		
		TextView  City  = (TextView)row.findViewById(R.id.tvrow_City);
		TextView  State = (TextView)row.findViewById(R.id.tvrow_State);
		TextView  Units = (TextView)row.findViewById(R.id.tvrow_Units);
		TextView  Price = (TextView)row.findViewById(R.id.tvrow_Price);

		City.setText(records.get(position).getCity());
		State.setText(records.get(position).getState());
		Units.setText(records.get(position).getUnits());
		Price.setText(records.get(position).getPrice());

	    row.setBackgroundResource(R.drawable.list_selector_inspections);
		return row;
	}
}
