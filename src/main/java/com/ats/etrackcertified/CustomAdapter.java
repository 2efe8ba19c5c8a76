/*
 * Binds a list of InspectionEntryObject to rows of the inspections list, one row per entry. Each
 * row shows trip number, inspection type, date, start and end odometer, and pass/fail. The type
 * code is mapped to a localized label, and the odometer values are parsed and formatted with
 * thousands separators. When the shared preferences report that feed ODO is in use, the odometer
 * columns and their dividers are hidden.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;

import java.text.DecimalFormat;
import java.util.List;

class CustomAdapter extends ArrayAdapter<InspectionEntryObject> {

    Context context;
    List <InspectionEntryObject> inspections;
 
    CustomAdapter(Context context, List <InspectionEntryObject> array) {
        // The text view id tells ArrayAdapter which view the default binding fills; getView below
        // fills every field itself.
        super(context, R.layout.row_inspections, R.id.tvtrip_number, array);
        this.context = context;
        this.inspections = array;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
 
        // A recycled convertView is reused as is; only a null one is inflated, with attachToRoot
        // false because the ListView attaches it.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_inspections, parent, false);
        }
 
        TextView tvTripNumber = (TextView) row.findViewById(R.id.tvtrip_number);
        TextView tvInspectionType = (TextView) row.findViewById(R.id.tvinspection_type);
        TextView tvInspectionDate = (TextView) row.findViewById(R.id.tvinspection_date);
        TextView tvStartODO = (TextView) row.findViewById(R.id.tvstart_odo);
        TextView tvEndODO = (TextView) row.findViewById(R.id.tvend_odo);
        TextView tvInspectionFailed = (TextView) row.findViewById(R.id.tvinspection_failed);

        View divider4 = row.findViewById(R.id.divider4);
        View divider5 = row.findViewById(R.id.divider5);

        tvTripNumber.setText( inspections.get(position).getTripNumber() );
        tvInspectionType.setText( findStringResource(inspections.get(position).getInspectionType()) );
        tvInspectionDate.setText( inspections.get(position).getInspectionDate() );

        // The pattern groups digits by three with no decimals, so "1234567" becomes "1,234,567"
        // and "1234.6" is rounded to "1,235".
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        // An odometer of exactly "0" shows as blank instead of "0".
        if( inspections.get(position).getStartODO().equals("0") ) {
            tvStartODO.setText("");
        }
        else {
            double myStartODO = 0.0;
            // A value that cannot be parsed leaves the 0.0 default, so the row shows "0" rather
            // than failing.
            try {
                myStartODO = Double.parseDouble(inspections.get(position).getStartODO());
            } catch (Exception err){
            }
            String formattedStartODO = formatter.format(myStartODO);
            tvStartODO.setText(formattedStartODO);
        }

        if( inspections.get(position).getEndODO().equals("0") ) {
            tvEndODO.setText("");
        }
        else {
            double myEndODO = 0.0;
            try {
                myEndODO = Double.parseDouble(inspections.get(position).getEndODO());
            } catch (Exception err){
            }
            String formattedEndODO = formatter.format(myEndODO);
            tvEndODO.setText(formattedEndODO);
        }

        // Only the exact, case-sensitive string "True" shows Fail; every other value shows Pass.
        if( inspections.get(position).getInspectionFailed().equals("True") ) {
            tvInspectionFailed.setText(context.getString(R.string.Inspections_Fail));
        }
        else {
            tvInspectionFailed.setText(context.getString(R.string.Inspections_Pass));
        }
 
        row.setBackgroundResource(R.drawable.list_selector_inspections);
        ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences =
                ETrackCertifiedSharedPreferences.getInstance(this.getContext());
        // The flag is read from preferences for every row, and the value 1 hides both odometer
        // columns and their two dividers.
        if( eTrackMobileSharedPreferences.getTripUseFeedODO() == 1 ) {
            tvStartODO.setVisibility(View.GONE);
            tvEndODO.setVisibility(View.GONE);
            divider4.setVisibility(View.GONE);
            divider5.setVisibility(View.GONE);
        }
        return row;
    }
	
    /**
     * Maps the codes "PRE", "INTRIM" and "POST" to their string resources; any other code is
     * returned unchanged, so an unknown type appears raw in the row.
     */
    public String findStringResource(String labelName) {
    	String returnLabelName = labelName;
    	if(labelName.equals("PRE")) {
    		returnLabelName = context.getString(R.string.Inspections_PRE);
    	}
    	else if(labelName.equals("INTRIM")) {
    		returnLabelName = context.getString(R.string.Inspections_INTRIM);
    	}
    	else if(labelName.equals("POST")) {
    		returnLabelName = context.getString(R.string.Inspections_POST);
    	}
		return returnLabelName;
	}
}
