/*
 * Keeps a screen's header text views filled: the user name, the duty status, a page title with any
 * offline marker highlighted, the driver and co-driver lines, a registration number and a clock.
 * The constructor stores the views, shows the time once and builds a background thread that stays
 * idle until start() is called. From then on the thread sleeps, posts a clock refresh to the UI
 * thread and repeats until interrupt() or a failed refresh sets
 * screenHeaderDateTimeThreadInterrupted. The owning screen calls the other update methods whenever
 * it wants those lines redrawn from the shared preferences.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScreenHeaderManagerNew {
	private static final String LOG_TAG = "ScreenHeaderManagerNew";
	private static final String TRACE_TAG = "<Trace>, ";

	private Activity activity = null;
	private ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = null;
	private String timezoneAbbreviation = "";
	private TextView textviewWelcome = null;
	private TextView textviewCurrentStatus = null;
	private TextView textviewPageTitle = null;
	private TextView textviewDateTime = null;
	private TextView textviewDriver = null;
	private TextView textviewCoDriver = null;

	
	private static final String Default_DisplayOption_SplitDateTime_FormatTopCenter = "MM/dd/yyyy";
	private static final String Default_DisplayOption_SplitDateTime_FormatTopRight = "MMMM dd, hh:mm a zzz";
	private static final int Default_UpdateSeconds = 2;
	


	private String formatTopCenter = ""; 
	private String formatTopRight = "";

	/**
	 * The loop reads this value afresh on each pass, so a new value from setUpdateSeconds takes
	 * effect after the current sleep; it starts at Default_UpdateSeconds, which is 2 seconds.
	 */
	private int updateSeconds = Default_UpdateSeconds;
	private TextView textviewFMCSAEditText = null;

	/**
	 * These instances have an empty pattern until the constructor helper replaces them with ones
	 * built from the default patterns.
	 */
	private SimpleDateFormat sdfTopCenter = new SimpleDateFormat(formatTopCenter, Locale.US);
	private SimpleDateFormat sdfTopRight = new SimpleDateFormat(formatTopRight, Locale.US);

	private Thread screenHeaderDateTimeThread = null;
	/**
	 * Set by interrupt(), by the thread's own InterruptedException handler and by a failed
	 * refresh; the loop checks it before each sleep, and once the thread has ended it cannot be
	 * started again.
	 */
	private boolean screenHeaderDateTimeThreadInterrupted = false;
	

	
	/**
	 * Hands all setup to ScreenHeaderManagerConstructorNew; the new object still needs start()
	 * before the clock refreshes by itself.
	 */
	public ScreenHeaderManagerNew
	(	Activity activity
	,	TextView textviewWelcome
	,	TextView textviewCurrentStatus
	,	TextView textviewPageTitle
	,	TextView textviewDateTime
	,	TextView textviewDriver
	,	TextView textviewCoDriver
	, 	TextView textviewFMCSAEditText
	,	int updateSeconds
	)
	{
		ScreenHeaderManagerConstructorNew(activity, textviewWelcome, textviewCurrentStatus, textviewPageTitle, textviewDateTime, textviewDriver,	textviewCoDriver , textviewFMCSAEditText);		
	}

	
	private void ScreenHeaderManagerConstructorNew
	(	Activity activity
	,	TextView textviewWelcome
	,	TextView textviewCurrentStatus
	,	TextView textviewPageTitle
	,	TextView textviewDateTime
	,	TextView textviewDriver
	,	TextView textviewCoDriver
	, 	TextView textviewFMCSAEditText
	)
	{
		Log.i(LOG_TAG, TRACE_TAG + "ScreenHeaderManagerConstructorNew.hashCode: " + hashCode());
		this.activity = activity;
		this.textviewWelcome = textviewWelcome;
		this.textviewCurrentStatus = textviewCurrentStatus;
		this.textviewPageTitle = textviewPageTitle;
		this.textviewDateTime = textviewDateTime;
		this.textviewDriver = textviewDriver;
		this.textviewCoDriver = textviewCoDriver;
		this.textviewFMCSAEditText = textviewFMCSAEditText;

		// Fetched before the first updateHeaderDateTime call, because that call reads the driver
		// time zone name from it.
		this.eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(this.activity);

		this.formatTopCenter = Default_DisplayOption_SplitDateTime_FormatTopCenter; 
		this.formatTopRight = Default_DisplayOption_SplitDateTime_FormatTopRight;

		this.sdfTopCenter = new SimpleDateFormat(this.formatTopCenter, Locale.US);
		this.sdfTopRight = new SimpleDateFormat(this.formatTopRight, Locale.US);

		// Fills the clock at once so the header is not blank during the first sleep interval.
		updateHeaderDateTime(new Date(System.currentTimeMillis()), this.textviewDateTime);
		
		// Refreshes the header date/time on the UI thread every updateSeconds until interrupted
		this.screenHeaderDateTimeThread = new Thread()
		{
			@Override
			public void run() {
				try {
					Log.i(LOG_TAG, "Starting Update Thread");
					// The sleep comes first, so the thread's first repaint happens one interval
					// after start(), 2000 ms with the default; a negative updateSeconds makes
					// Thread.sleep throw IllegalArgumentException, which this catch does not
					// handle, so the thread ends.
					while(!screenHeaderDateTimeThreadInterrupted) {
						Thread.sleep(updateSeconds * 1000);
						// TextView changes must run on the UI thread, so the refresh is posted
						// there instead of being done on this thread.
						ScreenHeaderManagerNew.this.activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								updateHeaderDateTime(new Date(System.currentTimeMillis()), ScreenHeaderManagerNew.this.textviewDateTime);
							}
						});
					}
				} catch (InterruptedException e) {
					// An interrupt during the sleep ends up here; setting the flag as well keeps
					// the state the same as after interrupt().
					Log.i(LOG_TAG, "Interrupted Update Thread");
					screenHeaderDateTimeThreadInterrupted = true;
				}
			}
		}; 

	}
	
	/**
	 * The text comes from the utility's now-time string in the driver's time zone, built with the
	 * default top-right pattern; formatTopRight is reset to that pattern on every call, so a value
	 * from setFormatTopRight lasts only until the next refresh.
	 */
	private void updateHeaderDateTime(Date date, TextView textviewDateTime){
		
	
			try {
				// When activity is null the update is skipped and the text view is left as it is.
				if (activity != null) {
					String datetimeString = "";
					
					formatTopRight = Default_DisplayOption_SplitDateTime_FormatTopRight ;		
					datetimeString = ETrackCertifiedUtilities.getCalendarDateTimeNowAsStringWithTZ(formatTopRight, eTrackMobileSharedPreferences.getDriverTimeZoneName() );
					textviewDateTime.setText(datetimeString);
				}
	
			} catch (Exception ex) {
				// Stop the refresh loop on failure
				screenHeaderDateTimeThreadInterrupted = true;
			}

	}

	/**
	 * Passes the string and a "0.00" fallback to NullDataCheckReplace.
	 */
	private String CheckForNullHoursData(String stringToCheck)
	{
		return ETrackCertifiedUtilities.NullDataCheckReplace(stringToCheck,"0.00");
	}

	public void updateWelcome(){
		this.textviewWelcome.setText(eTrackMobileSharedPreferences.getUserName());
	}

	public void updateFMCSANbr(){
		this.textviewFMCSAEditText.setText(ETrackCertifiedApplication.gELDRegistrationID);
	}
	
	public void updateCurrentStatus(){
		// A mechanic flag of 1 gives an empty status line; any other value shows the driver status
		// text.
		if(eTrackMobileSharedPreferences.getIsMechanic() == 1)
			this.textviewCurrentStatus.setText("");
		else
		{
			this.textviewCurrentStatus.setText(Drivers.getCurrentStatusText(this.eTrackMobileSharedPreferences, activity));

		}	
		
	}

	// Highlights every occurrence of the offline marker in white on red
	public void updateTitle(String title){
        // Each search starts at the end of the previous match, so matches never overlap; if the
        // marker were "Offline", the title "Logs Offline" would get both spans over characters 5
        // to 12, and the next search from 12 would find nothing.
        Spannable word = new SpannableString(title);
        String target = activity.getString(R.string.GLOBAL_Offline);
        for (int i = TextUtils.indexOf(word, target); i >= 0; i = TextUtils.indexOf(word, target, i + target.length())) {
            word.setSpan(new ForegroundColorSpan(Color.WHITE), i, i + target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            word.setSpan(new BackgroundColorSpan(Color.RED), i, i + target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
		this.textviewPageTitle.setText(word);
	}

	public void updateCoDriver(){
		this.textviewCoDriver.setText(eTrackMobileSharedPreferences.getHeaderLine3CoDriverText());
	}
	
	public void updateDriver(){
		this.textviewDriver.setText(eTrackMobileSharedPreferences.getHeaderLine3DesignatedDriverText());
	}

	
	/**
	 * @return the formatTopCenter
	 */
	public String getFormatTopCenter() {
		return formatTopCenter;
	}
	/**
	 * @param formatTopCenter the formatTopCenter to set
	 */
	public void setFormatTopCenter(String formatTopCenter) {
		this.formatTopCenter = formatTopCenter;
	}
	/**
	 * @return the formatTopRight
	 */
	public String getFormatTopRight() {
		return formatTopRight;
	}
	/**
	 * @param formatTopRight the formatTopRight to set
	 */
	public void setFormatTopRight(String formatTopRight) {
		this.formatTopRight = formatTopRight;
	}
	
	/**
	 * Call this only once per instance; a second call, or a call after the thread has ended, makes
	 * Thread.start throw IllegalThreadStateException.
	 */
	public void start(){
		if(screenHeaderDateTimeThread != null)
			this.screenHeaderDateTimeThread.start();
	}
	
	public void interrupt(){
		if(screenHeaderDateTimeThread != null) {
			Log.i(LOG_TAG, "Interrupting Thread");
			// The flag stops the loop at its next check, and the interrupt wakes a sleeping thread
			// at once, so refreshing stops without waiting out the interval.
			this.screenHeaderDateTimeThreadInterrupted = true;
			this.screenHeaderDateTimeThread.interrupt();
		}
	}

	public int getUpdateSeconds() {
		return updateSeconds;
	}

	/**
	 * Values above 2,147,483 overflow the int millisecond product in the loop; zero makes the loop
	 * post refreshes with no pause between them.
	 */
	public void setUpdateSeconds(int updateSeconds) {
		this.updateSeconds = updateSeconds;
	}

	public String getTimezoneAbbreviation() {
		return timezoneAbbreviation;
	}

	public void setTimezoneAbbreviation(String timezoneAbbreviation) {
		this.timezoneAbbreviation = timezoneAbbreviation;
	}

	public ETrackCertifiedSharedPreferences geteTrackMobileSharedPreferences() {
		return eTrackMobileSharedPreferences;
	}

	/**
	 * Replaces the preferences that all later refreshes and update calls read, including refreshes
	 * the thread has already queued.
	 */
	public void seteTrackMobileSharedPreferences(ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences) {
		this.eTrackMobileSharedPreferences = eTrackMobileSharedPreferences;
	}



}
