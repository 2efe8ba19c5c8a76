/*
 * Binds a list of UnidentifiedDrivingObject records to row_unidentified_driving rows. Each row
 * shows the claim checkbox, record number, GPS unit, time, city, state and event. getView reuses
 * recycled rows and reads the record at the row position from the list given to the constructor.
 * It maps two known event names to string resources.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

class UnidentifiedDrivingAdapter extends ArrayAdapter<UnidentifiedDrivingObject> {
    Context context;


	List<UnidentifiedDrivingObject> records;

    UnidentifiedDrivingAdapter(Context c, List<UnidentifiedDrivingObject> array) {
        // getView is overridden, so ArrayAdapter's own binding to tvrow_RecordNumber is not used.
        // records is the same list the base adapter counts.
        super(c, R.layout.row_unidentified_driving, R.id.tvrow_RecordNumber, array);
        this.context = c;
        this.records = array;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_unidentified_driving, parent, false);
        } else
            row = convertView;

        CheckBox CheckToClaim =     (CheckBox) row.findViewById(R.id.cbrow_CheckToClaim);
        TextView RecordNumber =     (TextView) row.findViewById(R.id.tvrow_RecordNumber);
        TextView GPSUnitID =        (TextView) row.findViewById(R.id.tvrow_GPSUnitID);
        TextView UnitDateTime =     (TextView) row.findViewById(R.id.tvrow_UnitDateTime);
        TextView City =             (TextView) row.findViewById(R.id.tvrow_City);
        TextView State =            (TextView) row.findViewById(R.id.tvrow_State);
        TextView Event =            (TextView) row.findViewById(R.id.tvrow_Event);
        
        // Only the exact string "1" checks the box; any other value clears it, which also resets
        // the state left by a recycled row.
        if (records.get(position).getCheckToClaim().equals("1"))
			CheckToClaim.setChecked(true);
		else
			CheckToClaim.setChecked(false);

        RecordNumber.setText(records.get(position).getRecordNumber());
        GPSUnitID.setText(records.get(position).getGPSUnitID());
        UnitDateTime.setText(records.get(position).getUnitDateTime());
        City.setText(records.get(position).getCity());
        State.setText(records.get(position).getState());
        Event.setText(findStringResource(records.get(position).getEvent()));

        // The background is set on every bind, whether the row was inflated or reused.
        row.setBackgroundResource(R.drawable.list_selector_inspections);
        return row;
    }
    
	public String findStringResource(String labelName) {
		// Matches are exact and case-sensitive: "Drive" maps to its string resource, while "drive"
		// or any other name is shown unchanged.
		String returnLabelName = labelName;
		if (labelName.equals("Travel Stop")) {
			returnLabelName = context.getString(R.string.UnidentifiedDriving_Travel_Stop);
		} else if (labelName.equals("Drive")) {
			returnLabelName = context.getString(R.string.UnidentifiedDriving_Drive);
		}
		return returnLabelName;
	}
}
