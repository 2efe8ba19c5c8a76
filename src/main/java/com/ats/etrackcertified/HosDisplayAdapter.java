/*
 * Builds one list row per recorded duty event for an Android list. The adapter receives the list
 * of HosDisplayObject records, and getView reads the record at the requested position, reformats
 * its time, coordinates, event code, odometer and source, and writes them into the row's six text
 * views. Coordinate precision depends on the current status number read from the shared
 * preferences instance fetched once in the constructor. The two translate methods map raw codes to
 * localized strings and pass any unmatched code through unchanged.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;

import java.util.List;

/**
 * Every string field of each record must be non-null, because getView and the translate methods
 * call equals and parse on them directly.
 */
class HosDisplayAdapter extends ArrayAdapter<HosDisplayObject> {

	ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences;

	Context context;
	List<HosDisplayObject> hosDisplayItems;

	HosDisplayAdapter(Context context, List<HosDisplayObject> array) {

		// The list handed to the superclass supplies the item count, while getView indexes
		// hosDisplayItems with the position it is given, so both must refer to the same items.
		super(context, R.layout.row_hos_display, R.id.tvtransactionSource,
				array);
		this.context = context;
		this.hosDisplayItems = array;

		eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences
				.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still holds the previous item's text, which is why every branch below
		// sets each view, even to an empty string.
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.row_hos_display, parent, false);
		}

		TextView transactionSource = (TextView) row
				.findViewById(R.id.tvtransactionSource);
		TextView driverDateTime = (TextView) row
				.findViewById(R.id.tvdriverDateTime);
		TextView latitude = (TextView) row.findViewById(R.id.tvlatitude);
		TextView longitude = (TextView) row.findViewById(R.id.tvlongitude);
		TextView eventName = (TextView) row.findViewById(R.id.tveventName);
		TextView odometer = (TextView) row.findViewById(R.id.tvodometer);

		// Converts a stored value in the yyyy-MM-dd HH:mm:ss pattern into the M/d/yyyy HH:mm:ss
		// pattern for display.
		driverDateTime.setText(ETrackCertifiedUtilities.getDateTimeWithFormats(
				hosDisplayItems.get(position).getDriverDateTime(),
				"yyyy-MM-dd HH:mm:ss", "M/d/yyyy HH:mm:ss"));

		double latitudeDouble = 0, longitudeDouble = 0;
		// Both values are parsed in one try, so if latitude fails to parse, longitude is skipped
		// and both stay 0.
		try {
			latitudeDouble = Double.parseDouble(hosDisplayItems.get(position)
					.getLatitude());
			longitudeDouble = Double.parseDouble(hosDisplayItems.get(position)
					.getLongitude());
		} catch (NumberFormatException e) {
			// Unparsable coordinates are shown as 0
		}

		// Blank coordinates are shown only when both strings are empty; if just one is empty its
		// parse fails and the row shows 0 formatting instead.
		if (hosDisplayItems.get(position).getLatitude().equals("")
				&& hosDisplayItems.get(position).getLongitude().equals("")) {
			latitude.setText("");
			longitude.setText("");
		} else if (eTrackMobileSharedPreferences.getCurrentStatusNumber()
				.equals("7")) {
			latitude.setText(String.format("%.1f", latitudeDouble));
			longitude.setText(String.format("%.1f", longitudeDouble));
		} else {
			latitude.setText(String.format("%.2f", latitudeDouble));
			longitude.setText(String.format("%.2f", longitudeDouble));
		}

		eventName.setText(translateEventName(hosDisplayItems.get(position)
				.getEventCode()));

		// Only the exact string "0" is blanked; a value such as "0.0" is displayed as is.
		if (hosDisplayItems.get(position).getOdometer().equals("0")) {
			odometer.setText("");
		} else {
			odometer.setText(hosDisplayItems.get(position).getOdometer());
		}

		transactionSource.setText(translateTransactionSource(hosDisplayItems
				.get(position).getTransactionSource()));

		row.setBackgroundResource(R.drawable.list_selector_inspections);

		return row;
	}

	/**
	 * Codes "1" to "13" except "11", and six text codes, map to localized strings; "11" and any
	 * other unknown code come back unchanged, and a null code throws.
	 */
	public String translateEventName(String dutyStatusNumber) {
		String returnStatusName = dutyStatusNumber;
		if (dutyStatusNumber.equals("1")) {
			returnStatusName = context.getString(R.string.GLOBAL_Off_Duty);
		} else if (dutyStatusNumber.equals("2")) {
			returnStatusName = context.getString(R.string.GLOBAL_Sleeper_Berth);
		} else if (dutyStatusNumber.equals("3")) {
			returnStatusName = context.getString(R.string.GLOBAL_Driving);
		} else if (dutyStatusNumber.equals("4")) {
			returnStatusName = context
					.getString(R.string.GLOBAL_On_Duty_Not_Driving);
		} else if (dutyStatusNumber.equals("5")) {
			returnStatusName = context.getString(R.string.GLOBAL_Wait_On_Well);
		} else if (dutyStatusNumber.equals("6")) {
			returnStatusName = context
					.getString(R.string.GLOBAL_Wait_On_Well_End);
		} else if (dutyStatusNumber.equals("7")) {
			returnStatusName = context
					.getString(R.string.GLOBAL_Personal_Conveyance);
		} else if (dutyStatusNumber.equals("8")) {
			returnStatusName = context
					.getString(R.string.GLOBAL_Personal_Conveyance_End);
		} else if (dutyStatusNumber.equals("9")) {
			returnStatusName = context.getString(R.string.GLOBAL_Yard_Move);
		} else if (dutyStatusNumber.equals("10")) {
			returnStatusName = context.getString(R.string.GLOBAL_Yard_Move_End);
		} else if (dutyStatusNumber.equals("11")) {
			// Code 11 keeps its raw value
		} else if (dutyStatusNumber.equals("12")) {
			returnStatusName = context
					.getString(R.string.GLOBAL_Rest_Break);
		} else if (dutyStatusNumber.equals("13")) {
			returnStatusName = context
					.getString(R.string.GLOBAL_Rest_Break_End);
		} else if (dutyStatusNumber.equals("drive")) {
			returnStatusName = context.getString(R.string.HOSDisplay_drive);
		} else if (dutyStatusNumber.equals("stop")) {
			returnStatusName = context.getString(R.string.HOSDisplay_stop);
		} else if (dutyStatusNumber.equals("on-to-off")) {
			returnStatusName = context
					.getString(R.string.HOSDisplay_on_to_off);
		} else if (dutyStatusNumber.equals("off-to-on")) {
			returnStatusName = context
					.getString(R.string.HOSDisplay_off_to_on);
		} else if (dutyStatusNumber.equals("on")) {
			returnStatusName = context.getString(R.string.HOSDisplay_on);
		} else if (dutyStatusNumber.equals("off")) {
			returnStatusName = context.getString(R.string.HOSDisplay_off);
		}
		return returnStatusName;
	}

	/**
	 * Only the exact source "Driver" is localized; every other source is shown as stored.
	 */
	public String translateTransactionSource(String labelName) {
		String returnLabelName = labelName;
		if (labelName.equals("Driver")) {
			returnLabelName = context.getString(R.string.HOSDisplay_Driver);
		}
		return returnLabelName;
	}

}
