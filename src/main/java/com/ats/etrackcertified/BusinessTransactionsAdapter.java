/*
 * Binds business-transaction entries to row_business_transaction rows, showing the date, the hour,
 * minute and second, the time zone, up to three data values and one numeric value. The list it
 * wraps is the one the activity clears and refills, so its contents change only there, followed by
 * notifyDataSetChanged. Each column's visibility follows the entry's matching name: an empty name
 * hides both the value and its divider, mirroring the header logic in the activity.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class BusinessTransactionsAdapter extends ArrayAdapter<BusinessTransactionObject> {

    Context context;
    /**
     * The same list reference passed to the superclass, so getView reads the entries that
     * ArrayAdapter counts.
     */
    List<BusinessTransactionObject> records;

    BusinessTransactionsAdapter(Context context, List<BusinessTransactionObject> array) {

        // getView is overridden, so this class does not use the layout and date view id given here
        // to build rows.
        super(context, R.layout.row_business_transaction, R.id.tvrow_Date, array);
        this.context = context;
        this.records = array;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is. Inflating with attachToRoot false leaves attaching
        // the row to the ListView.
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_business_transaction, parent, false);

        }

        TextView date = (TextView) row.findViewById(R.id.tvrow_Date);
        TextView hour = (TextView) row.findViewById(R.id.tvrow_Hour);
        TextView min = (TextView) row.findViewById(R.id.tvrow_Min);
        TextView sec = (TextView) row.findViewById(R.id.tvrow_Sec);
        TextView timeZone = (TextView) row.findViewById(R.id.tvrow_Time_Zone);

        // textviews for data name and data value (dynamically set)
        TextView dataName1_label = (TextView) row.findViewById(R.id.tvrow_Data_Name_1);
        TextView dataName2_label = (TextView) row.findViewById(R.id.tvrow_Data_Name_2);
        TextView dataName3_label = (TextView) row.findViewById(R.id.tvrow_Data_Name_3);
        TextView numericName_label = (TextView) row.findViewById(R.id.tvrow_Numeric_Name);

        View dataName1_divider = row.findViewById(R.id.row_divider_Data_Name_1);
        View dataName2_divider = row.findViewById(R.id.row_divider_Data_Name_2);
        View dataName3_divider = row.findViewById(R.id.row_divider_Data_Name_3);
        View numericName_divider = row.findViewById(R.id.row_divider_Numeric_Name);

        // get data names
        String dataName1 = records.get(position).getDataName1();
        String dataName2 = records.get(position).getDataName2();
        String dataName3 = records.get(position).getDataName3();
        String numericName = records.get(position).getNumericName();


        // show/hide divider views if data name / numeric name is empty
        if (dataName1.equals("")) {
            dataName1_label.setVisibility(View.GONE);
            dataName1_divider.setVisibility(View.GONE);
        } else {
            dataName1_label.setVisibility(View.VISIBLE);
            dataName1_divider.setVisibility(View.VISIBLE);
        }

        if (dataName2.equals("")) {
            dataName2_label.setVisibility(View.GONE);
            dataName2_divider.setVisibility(View.GONE);
        } else {
            dataName2_label.setVisibility(View.VISIBLE);
            dataName2_divider.setVisibility(View.VISIBLE);
        }

        if (dataName3.equals("")) {
            dataName3_label.setVisibility(View.GONE);
            dataName3_divider.setVisibility(View.GONE);
        } else {
            dataName3_label.setVisibility(View.VISIBLE);
            dataName3_divider.setVisibility(View.VISIBLE);
        }

        if (numericName.equals("")) {
            numericName_label.setVisibility(View.GONE);
            numericName_divider.setVisibility(View.GONE);
        } else {
            numericName_label.setVisibility(View.VISIBLE);
            numericName_divider.setVisibility(View.VISIBLE);
        }


        date.setText(records.get(position).getDate());
        hour.setText(records.get(position).getHour());
        min.setText(records.get(position).getMin());
        sec.setText(records.get(position).getSec());
        timeZone.setText(records.get(position).getTimeZone());

        // assign data / numeric values
        dataName1_label.setText(records.get(position).getDataValue1());
        dataName2_label.setText(records.get(position).getDataValue2());
        dataName3_label.setText(records.get(position).getDataValue3());
        numericName_label.setText(records.get(position).getNumericValue());

        // Set on every bind, so new and recycled rows get the same background selector.
        row.setBackgroundResource(R.drawable.list_selector_inspections);

        return row;
    }
}
