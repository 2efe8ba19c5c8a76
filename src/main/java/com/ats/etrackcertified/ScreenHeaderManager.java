package com.ats.etrackcertified;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class that manages displaying the header lines and
 * the footer of a screen.  This class will determine the format of
 * the content based on the screen requirements.
 *
 */

public class ScreenHeaderManager {
	
	/**
	 * SPLIT_DATE_TIME puts the date in the center view and the time in the right view.
	 * NOCENTER_DATETIME leaves the center view to the caller and puts both date and time in the
	 * right view.
	 */
	public static enum TopHeaderDisplayOption {SPLIT_DATE_TIME, NOCENTER_DATETIME, NO_DATETIME};
	public static enum TopHeaderDisplayDateTime {DISPLAY_TABLET_DATETIME, DISPLAY_DRIVER_DATETIME, DISPLAY_NO_DATETIME};
	/**
	 * This is the refresh interval used by the constructor that takes only the two text views.
	 */
	private int Default_UpdateSeconds = 2;
	private String Default_DisplayOption_SplitDateTime_FormatTopCenter = "MM/dd/yyyy";
	private String Default_DisplayOption_SplitDateTime_FormatTopRight = "HH:mm";
	private String Default_DisplayOption_NoCenter_DateTime_FormatTopCenter = "";
	private String Default_DisplayOption_NoCenter_DateTime_FormatTopRight = "MM/dd/yyyy HH:mm";
	private Activity activity = null;
	private ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = null;
	/**
	 * Appended after a single space in driver mode. While it is still empty, the right view shows
	 * text such as "14:05 " with a trailing space.
	 */
	private String timezoneAbbreviation = "";
	private TextView textviewTopCenter = null;
	private TextView textviewTopRight = null;
	/**
	 * updateTopHeader uses these strings only for a length check and resets them to the mode's
	 * defaults on each call. The actual patterns come from sdfTopCenter and sdfTopRight.
	 */
	private String formatTopCenter = "";
	private String formatTopRight = "";
	private int updateSeconds = Default_UpdateSeconds;
	private TopHeaderDisplayOption displayOption = TopHeaderDisplayOption.SPLIT_DATE_TIME;
	private TopHeaderDisplayDateTime displayDateTime = TopHeaderDisplayDateTime.DISPLAY_DRIVER_DATETIME;
	/**
	 * Built with an empty pattern when the field is initialised. The constructor replaces it
	 * unless DISPLAY_NO_DATETIME was requested.
	 */
	private SimpleDateFormat sdfTopCenter = new SimpleDateFormat(formatTopCenter, Locale.US);
	private SimpleDateFormat sdfTopRight = new SimpleDateFormat(formatTopRight, Locale.US);
	/**
	 * Created by the constructor but left unstarted until start() is called.
	 */
	private Thread screenHeaderDateTimeThread = null;
	/**
	 * Shared stop flag. interrupt() sets it, and so does the worker on InterruptedException and
	 * updateTopHeader on any exception; once it is true the loop exits at its next check.
	 */
	private boolean screenHeaderDateTimeThreadInterrupted = false;

	/**
	 * Looks up the line-1 center and right views by fixed ids in the activity's layout.
	 */
	public ScreenHeaderManager(Activity activity, int updateSeconds, TopHeaderDisplayDateTime displayDateTime) {
		TextView tvTopCenter = (TextView) activity.findViewById(R.id.tvHeaderLine1Center);
		TextView tvTopRight = (TextView) activity.findViewById(R.id.tvHeaderLine1Right);
		ScreenHeaderManagerConstructor(activity, tvTopCenter, tvTopRight, updateSeconds, displayDateTime);
	}

	public ScreenHeaderManager(Activity activity, TextView textviewTopCenter, TextView textviewTopRight) {
		// The displayDateTime field still holds its initializer here, so this constructor and the
		// next one default to driver time.
		ScreenHeaderManagerConstructor(activity, textviewTopCenter, textviewTopRight, Default_UpdateSeconds, displayDateTime);
	}

	public ScreenHeaderManager(Activity activity, TextView textviewTopCenter, TextView textviewTopRight, int updateSeconds) {
		ScreenHeaderManagerConstructor(activity, textviewTopCenter, textviewTopRight, updateSeconds, displayDateTime);
	}

	public ScreenHeaderManager(Activity activity, TextView textviewTopCenter, TextView textviewTopRight, int updateSeconds, TopHeaderDisplayDateTime displayDateTime) {
		ScreenHeaderManagerConstructor(activity, textviewTopCenter, textviewTopRight, updateSeconds, displayDateTime);
	}

	/**
	 * Setup for displaying a date and time that updates periodically.
	 * @param activity the current activity to display on
	 * @param textviewTopCenter the text view for displaying the line 1 center date/time
	 * @param textviewTopRight the text view for displaying the line 1 right date/time
	 * @param updateSeconds number of seconds before updating the date and time.
	 */
	private void ScreenHeaderManagerConstructor(Activity activity, TextView textviewTopCenter, TextView textviewTopRight, int updateSeconds, TopHeaderDisplayDateTime displayDateTime) {
		//Provided parameters
		this.activity = activity;
		this.textviewTopCenter = textviewTopCenter;
		this.textviewTopRight = textviewTopRight;
		this.updateSeconds = updateSeconds;
		this.displayDateTime = displayDateTime;

		//Class level variable
		this.eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(this.activity);
		
		//default format settings for the top header
		if (this.displayDateTime != TopHeaderDisplayDateTime.DISPLAY_NO_DATETIME) {
			// displayOption is SPLIT_DATE_TIME here; only displayTopCenter switches it to
			// NOCENTER_DATETIME later.
			if (displayOption == TopHeaderDisplayOption.SPLIT_DATE_TIME) {
				//default format settings for the top header if date and time is being displayed
				formatTopCenter = Default_DisplayOption_SplitDateTime_FormatTopCenter;
				formatTopRight = Default_DisplayOption_SplitDateTime_FormatTopRight;
				// The formatters are rebuilt because the field initializers ran while the format
				// strings were still empty.
				sdfTopCenter = new SimpleDateFormat(formatTopCenter, Locale.US);
				sdfTopRight = new SimpleDateFormat(formatTopRight, Locale.US);
			} else if (displayOption == TopHeaderDisplayOption.NOCENTER_DATETIME) {
				formatTopCenter = Default_DisplayOption_NoCenter_DateTime_FormatTopCenter;
				formatTopRight = Default_DisplayOption_NoCenter_DateTime_FormatTopRight;
				sdfTopCenter = new SimpleDateFormat(formatTopCenter, Locale.US);
				sdfTopRight = new SimpleDateFormat(formatTopRight, Locale.US);
			}
		}

		//Setup the text views
		updateTopHeader(new Date(System.currentTimeMillis()), this.textviewTopCenter, this.textviewTopRight);

		//Thread used to continually update the screen header time
		screenHeaderDateTimeThread = new Thread()  {

			@Override
			public void run() {

				try {

					// The first refresh is posted at once, without waiting a full interval. Text
					// views may only be changed on the UI thread, so every refresh goes through
					// runOnUiThread.
					ScreenHeaderManager.this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateTopHeader(new Date(System.currentTimeMillis()), ScreenHeaderManager.this.textviewTopCenter, ScreenHeaderManager.this.textviewTopRight);
						}
					});
					while(!screenHeaderDateTimeThreadInterrupted) {

						// The field is read on every pass, so setUpdateSeconds takes effect at the
						// next sleep. For example, 2 gives a 2000 ms sleep.
						Thread.sleep(ScreenHeaderManager.this.updateSeconds * 1000);
						ScreenHeaderManager.this.activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								updateTopHeader(new Date(System.currentTimeMillis()), ScreenHeaderManager.this.textviewTopCenter, ScreenHeaderManager.this.textviewTopRight);

							}

						});

					}

				} catch (InterruptedException e) {

					// interrupt() wakes the sleep with this exception, which ends run(). The flag
					// is set so it agrees with the stopped thread.
					screenHeaderDateTimeThreadInterrupted = true;

				}

			}

		};

	}

	/**
	 * The date argument is never read; the current time is fetched again from the chosen source.
	 */
	private void updateTopHeader(Date date, TextView textviewTopCenter, TextView textviewTopRight) {
		try {
			// When there is no activity or DISPLAY_NO_DATETIME is set, the views keep whatever
			// text they already show.
			if (activity != null && displayDateTime != TopHeaderDisplayDateTime.DISPLAY_NO_DATETIME) {
				Date myDate;
				boolean displayTZAbbreviation;
				if (displayDateTime == TopHeaderDisplayDateTime.DISPLAY_TABLET_DATETIME) {
					myDate = new Date(System.currentTimeMillis());
					displayTZAbbreviation = false;
				} else {
					// Builds the current time in the driver's time zone, named in shared
					// preferences, and marks that the abbreviation should be appended.
					myDate = ETrackCertifiedUtilities.getCalendarDateTimeNowAsDate(eTrackMobileSharedPreferences.getDriverTimeZoneName());
					displayTZAbbreviation = true;
				}
				String datetimeString;
				if (displayOption == TopHeaderDisplayOption.SPLIT_DATE_TIME) {
					formatTopCenter = Default_DisplayOption_SplitDateTime_FormatTopCenter;
					formatTopRight = Default_DisplayOption_SplitDateTime_FormatTopRight;
					// The null check lets a caller pass null for a center view it does not use.
					if (textviewTopCenter != null && formatTopCenter.length() != 0) {
						// In split mode the center shows the date as MM/dd/yyyy, and the right
						// view shows something like "14:05" plus a space and the abbreviation.
						textviewTopCenter.setText(sdfTopCenter.format(myDate));
					} else if (textviewTopCenter != null) {
						textviewTopCenter.setText("");
					}
					if (textviewTopRight != null && formatTopRight.length() != 0) {
						datetimeString = sdfTopRight.format(myDate);
						if (displayTZAbbreviation) {
							datetimeString = datetimeString + " " + timezoneAbbreviation;
						}
						textviewTopRight.setText(datetimeString);
					} else {
						textviewTopRight.setText("");
					}
				} else if (displayOption == TopHeaderDisplayOption.NOCENTER_DATETIME) {
					// In this mode the center view is never written, which keeps the caller's text
					// from displayTopCenter. The right view uses the MM/dd/yyyy HH:mm formatter.
					formatTopRight = Default_DisplayOption_NoCenter_DateTime_FormatTopRight;
					if (textviewTopRight != null && formatTopRight.length() != 0) {
						datetimeString = sdfTopRight.format(myDate);
						if (displayTZAbbreviation) {
							datetimeString = datetimeString + " " + timezoneAbbreviation;
						}
						textviewTopRight.setText(datetimeString);
					} else {
						textviewTopRight.setText("");
					}
				}
			}
		} catch (Exception e) {
			// Any exception here stops the background refresh after its current sleep instead of
			// reaching the UI thread.
			screenHeaderDateTimeThreadInterrupted = true;
		}
	}

	/**
	 * Delegates to the utility, passing "0.00" as the replacement value.
	 */
	private String CheckForNullHoursData(String stringToCheck) {
		final String Default_String_Replacement_For_NullString = "0.00";
		return ETrackCertifiedUtilities.NullDataCheckReplace(stringToCheck, Default_String_Replacement_For_NullString);
	}

	public void updateHeaderStatusLine(Activity activity, String leftText, String rightText) {
		// A mechanic flag of 1 hides the status text, but the line stays visible because the right
		// text "Welcome ..." is never blank.
		if (eTrackMobileSharedPreferences.getIsMechanic() == 1) {
			updateHeaderLine2(activity, "", "Welcome " + rightText);
		} else {
			updateHeaderLine2(activity, "Current Status: " + leftText, "Welcome " + rightText);
		}
	}

	public void updateHeaderLine2(Activity activity, String leftText, String rightText) {
		updateHeaderLineLeftRight(activity, R.id.tvHeaderLine2Left, R.id.tvHeaderLine2Right, leftText, rightText);
	}

	public void updateHeaderLine3(Activity activity, String leftText, String rightText) {
		updateHeaderLineLeftRight(activity, R.id.tvHeaderLine3Left, R.id.tvHeaderLine3Right, leftText, rightText);
	}

	/**
	 * rightText is usually the name of the driver. This is displayed in red text if
	 * the driver is still unknown.
	 * @param activity Activity holding the text views
	 * @param leftTextViewID Textview id
	 * @param rightTextViewID Textview id
	 * @param leftText Text to display
	 * @param rightText Text to display
	 */
	public void updateHeaderLineLeftRight(Activity activity, int leftTextViewID, int rightTextViewID, String leftText, String rightText) {
		// Both views are hidden while the text changes, then shown or collapsed. When both texts
		// are blank after trimming, GONE removes the line's space from the layout.
		TextView tvLeft = (TextView) activity.findViewById(leftTextViewID);
		TextView tvRight = (TextView) activity.findViewById(rightTextViewID);
		tvLeft.setVisibility(View.INVISIBLE);
		tvLeft.setText(leftText);
		tvRight.setVisibility(View.INVISIBLE);
		tvRight.setText(rightText);
		if (leftText.trim().length() == 0 && rightText.trim().length() == 0) {
			tvLeft.setVisibility(View.GONE);
			tvRight.setVisibility(View.GONE);
		} else {
			tvLeft.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.VISIBLE);
			// For example, "Welcome Unknown" is shown in red, and any other right text uses the
			// gray color resource.
			if (rightText.endsWith("Unknown")) {
				tvRight.setTextColor(Color.RED);
			} else {
				tvRight.setTextColor(activity.getResources().getColor(R.color.ATS_Text_Gray));
			}
		}
	}

	public void updateFooter(Activity activity, String sDR, String sND, String sSB, String sOD, String sAV) {
		// This overload always hides the progress bar.
		updateFooter(activity, sDR, sND, sSB, sOD, sAV, false);
	}

	public void updateFooter(Activity activity, String sDR, String sND, String sSB, String sOD, String sAV, boolean showProgressBar) {
		ProgressBar pbOne = activity.findViewById(R.id.pbLeft);
		if(showProgressBar) {
            pbOne.setVisibility(View.VISIBLE);
        }else{
            pbOne.setVisibility(View.INVISIBLE);
        }
		TextView tvDR = activity.findViewById(R.id.tvCurrentFooterDR);
		TextView tvND = activity.findViewById(R.id.tvCurrentFooterND);
		TextView tvSB = activity.findViewById(R.id.tvCurrentFooterSB);
		TextView tvOD = activity.findViewById(R.id.tvCurrentFooterOD);
		TextView tvAV = activity.findViewById(R.id.tvCurrentFooterAV);
		tvDR.setText("DR: " + sDR);
		// A leading "-" marks a negative value and gets the red background. This method sets no
		// other background, so it never restores one.
		if(sDR.startsWith("-")) {
			tvDR.setBackgroundResource(R.drawable.footer_shape_rectangle_red);
		}
		tvND.setText("ND: " + sND); 
		if(sND.startsWith("-")) {
			tvND.setBackgroundResource(R.drawable.footer_shape_rectangle_red);
		}
		tvSB.setText("SB: " + sSB);
		if(sSB.startsWith("-")) {
			tvSB.setBackgroundResource(R.drawable.footer_shape_rectangle_red);
		}
		tvOD.setText("OD: " + sOD);
		if(sOD.startsWith("-")) {
			tvOD.setBackgroundResource(R.drawable.footer_shape_rectangle_red);
		}
		// Unlike the other four values, AV is compared as a number: the utility converts sAV to a
		// double, with 2.0 as its second argument. A result of 1 or less turns the view red.
		double number_AV = ETrackCertifiedUtilities.getTimeInDecimal(sAV, 2.0);
		tvAV.setText("AV: " + sAV);
		if(number_AV <= 1) {
			tvAV.setBackgroundResource(R.drawable.footer_shape_rectangle_red);
		}
	}

	/**
	 * Sets which date and time the top header displays.
	 * @param pValue
	 */
	public void setDisplayTopHeaderDateTime(TopHeaderDisplayDateTime pValue) {
		// Takes effect at the next refresh. The formatters are not rebuilt here.
		displayDateTime = pValue;
	}

	public void displayTopCenter(String topCenter) {
		// Caller-supplied center text switches to NOCENTER_DATETIME mode, where the center
		// slot carries no date and the date and time go to the right.
		displayOption = TopHeaderDisplayOption.NOCENTER_DATETIME;
		// The right formatter is rebuilt with the combined pattern because updateTopHeader reads
		// only sdfTopRight. No method here switches the mode back.
		sdfTopRight = new SimpleDateFormat(Default_DisplayOption_NoCenter_DateTime_FormatTopRight, Locale.US);
		textviewTopCenter.setText(topCenter);
	}

	public String getFormatTopCenter() {
		return formatTopCenter;
	}

	/**
	 * Only the string is stored. The formatter is not rebuilt, and updateTopHeader overwrites the
	 * value on its next call.
	 */
	public void setFormatTopCenter(String formatTopCenter) {
		this.formatTopCenter = formatTopCenter;
	}

	public String getFormatTopRight() {
		return formatTopRight;
	}

	public void setFormatTopRight(String formatTopRight) {
		this.formatTopRight = formatTopRight;
	}

	/**
	 * Call this once after construction. Thread.start throws IllegalThreadStateException if the
	 * same thread is started a second time.
	 */
	public void start() {
		if (screenHeaderDateTimeThread != null) {
			screenHeaderDateTimeThread.start();
		}
	}

	/**
	 * Setting the flag stops the loop at its next check, and the interrupt wakes a sleep in
	 * progress so the thread ends without waiting out the interval.
	 */
	public void interrupt() {
		if (screenHeaderDateTimeThread != null) {
			screenHeaderDateTimeThreadInterrupted = true;
			screenHeaderDateTimeThread.interrupt();
		}
	}

	public int getUpdateSeconds() {
		return updateSeconds;
	}

	public void setUpdateSeconds(int updateSeconds) {
		this.updateSeconds = updateSeconds;
	}

	public String getTimezoneAbbreviation() {
		return timezoneAbbreviation;
	}

	/**
	 * The abbreviation is appended only when driver time is displayed.
	 */
	public void setTimezoneAbbreviation(String timezoneAbbreviation) {
		this.timezoneAbbreviation = timezoneAbbreviation;
	}

	public ETrackCertifiedSharedPreferences geteTrackMobileSharedPreferences() {
		return eTrackMobileSharedPreferences;
	}

	/**
	 * Replaces the preferences used for the mechanic flag and the driver's time zone.
	 */
	public void seteTrackMobileSharedPreferences(ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences) {
		this.eTrackMobileSharedPreferences = eTrackMobileSharedPreferences;
	}

}
