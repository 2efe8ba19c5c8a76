/*
 * Renders each DataFeedObject as a row_data_feed row with its record number, date-time, city,
 * state and event. Event names "Travel Stop" and "Drive" are swapped for localized strings, and
 * any other name is shown as stored. The adapter keeps the caller's list instance, so the
 * activity's changes appear after notifyDataSetChanged.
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
 * List adapter showing the data feed records.
 */
class DataFeedAdapter extends ArrayAdapter<DataFeedObject> {
  Context context;
  List<DataFeedObject> records;

  DataFeedAdapter(final Context context, final List<DataFeedObject> array) {
    // Row layout and text field ids go to ArrayAdapter, and the same list is kept in records so
    // getView can index it directly.
    super(context, R.layout.row_data_feed, R.id.tvdata_record_number, array);
    this.context = context;
    this.records = array;
  }

  // provide a view for the ListView, by using row_data_feed view
  @Override
  public View getView(final int position, final View convertView,
      final ViewGroup parent) {
    View row = convertView;
    // Recycled rows are reused and inflation happens only when none is offered; attachToRoot is
    // false because the ListView adds the row itself.
    if (row == null) {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      row = inflater.inflate(R.layout.row_data_feed, parent, false);
    }

    //// Build the form's string label lines ////
    TextView txtRecordNumber = (TextView) row.findViewById(R.id.tvdata_record_number);
    TextView txtDateTime = (TextView) row.findViewById(R.id.tvdata_datetime);
    TextView txtCity = (TextView) row.findViewById(R.id.tvdata_city);
    TextView txtState = (TextView) row.findViewById(R.id.tvdata_state);
    TextView txtEvent = (TextView) row.findViewById(R.id.tvdata_event);
    txtRecordNumber.setText(records.get(position).getRecordNumber());
    txtDateTime.setText(records.get(position).getDateTime());
    txtCity.setText(records.get(position).getCity());
    txtState.setText(records.get(position).getState());
    txtEvent.setText(findStringResource(records.get(position).getEvent()));
    
    row.setBackgroundResource(R.drawable.list_selector_inspections);
    
    return row;
  }
  
  /**
   * Matches exact English event names; for example "Drive" becomes the DataFeed_Drive string and
   * "Idle" is returned unchanged, while a null name throws because equals is called on it.
   */
  public String findStringResource(String labelName) {
	  
	String returnLabelName = labelName;
	//match to localizable strings for data feed events
	if (labelName.equals("Travel Stop")) {
		returnLabelName = context.getString(R.string.DataFeed_Travel_Stop);
	} else if (labelName.equals("Drive")) {
		returnLabelName = context.getString(R.string.DataFeed_Drive);
	} 
	return returnLabelName;
  
  }
  

}
