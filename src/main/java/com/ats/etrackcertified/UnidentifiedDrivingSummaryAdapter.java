/*
 * Binds each summary object in the shared list to one row layout with four text views. It keeps a
 * reference to the same list the activity clears and refills, so after notifyDataSetChanged,
 * getView reads the current entries by position. Rows are recycled through convertView and
 * inflated only when none is supplied.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class UnidentifiedDrivingSummaryAdapter extends ArrayAdapter<UnidentifiedDrivingSummaryObject> {

    Context context;
    List<UnidentifiedDrivingSummaryObject> records;

    UnidentifiedDrivingSummaryAdapter(Context context, List<UnidentifiedDrivingSummaryObject> array) {
        // The same list is handed to ArrayAdapter, so the row count it reports always matches the
        // list that getView indexes into.
        super(context, R.layout.row_unidentified_driving_summary, R.id.tvrow_RecordNumber, array);
        this.context = context;
        this.records = array;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // A recycled row already holds the four text views; only a fresh row needs inflating.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_unidentified_driving_summary, parent, false);
        }

        TextView DrivingDay = (TextView) row.findViewById(R.id.tvrow_DrivingDay);
        TextView HoursOnDuty = (TextView) row.findViewById(R.id.tvrow_HoursOnDuty);
        TextView HoursDriving = (TextView) row.findViewById(R.id.tvrow_HoursDriving);
        TextView MilesDriven = (TextView) row.findViewById(R.id.tvrow_MilesDriven);

        DrivingDay.setText(records.get(position).getDrivingDay());
        HoursOnDuty.setText(records.get(position).getHoursOnDuty());
        HoursDriving.setText(records.get(position).getHoursDriving());
        MilesDriven.setText(records.get(position).getMilesDriven());

        // Set on every call, so recycled rows get the same background as newly inflated ones.
        row.setBackgroundResource(R.drawable.list_selector_inspections);

        return row;
    }
}
