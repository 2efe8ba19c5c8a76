/*
 * Lets the user choose two screen brightness levels, one for driving and one for stopped, with two
 * seek bars, and a checkbox that shows or hides the driving control. Each slider move previews the
 * level on this window at once, and Save and Cancel buttons appear once an edit follows the
 * initial load. onResume loads the stored values while dataInitialized is cleared, so that loading
 * does not count as an edit. Save writes all three values to the shared preferences and applies
 * the stopped level, and Cancel reloads the two sliders. Leaving for Support or the Dashboard asks
 * for confirmation while unsaved edits exist.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class DisplayBrightnessActivity extends BaseActivity {

    private Context thisContext;

    private SeekBar seekBarDriving;
    private SeekBar seekBarStopped;
    private TextView tvDrivingValue;
    private TextView tvStoppedValue;
    private TextView tvStoppedPrefix;
    private LinearLayout llDriving;
    private Button btnCancel;
    private Button btnSave;
    private CheckBox chkAllowDrivingBrightness;

    private Window currentWindow;

    /**
     * Set by dataHasChanged on any edit after loading and cleared by Save or Cancel; the Support
     * and Dashboard handlers check it before leaving.
     */
    private boolean hasDataChanged;
    /**
     * False while onResume pushes stored values into the widgets, so listener calls caused by that
     * loading neither show the Save/Cancel buttons nor mark the data as changed.
     */
    private boolean dataInitialized;

    public DisplayBrightnessActivity() {
        thisContext = this;
        hasDataChanged = false;
        dataInitialized = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_brightness);

        seekBarDriving = (SeekBar) findViewById(R.id.seekBarDriving);
        // Progress runs from 0 to 255, the same scale changeCurrentWindowBrightness divides by, so
        // a slider value maps straight to a window brightness fraction.
        seekBarDriving.setMax((int) DisplayUtilities.DISPLAY_BRIGHTNESS_LEVEL_MAX);
        seekBarDriving.setOnSeekBarChangeListener(seekBarChangeListenerDriving);

        seekBarStopped = (SeekBar) findViewById(R.id.seekBarStopped);
        seekBarStopped.setMax((int) DisplayUtilities.DISPLAY_BRIGHTNESS_LEVEL_MAX);
        seekBarStopped.setOnSeekBarChangeListener(seekBarChangeListenerStopped);

        tvDrivingValue = (TextView) findViewById(R.id.tvDrivingValue);
        tvStoppedValue = (TextView) findViewById(R.id.tvStoppedValue);
        tvStoppedPrefix = (TextView) findViewById(R.id.tvStoppedPrefix);

        llDriving = (LinearLayout) findViewById(R.id.llDriving);

        btnCancel = (Button) findViewById(R.id.btnDisplayChangeCancel);
        btnSave = (Button) findViewById(R.id.btnDisplayChangeSave);
        chkAllowDrivingBrightness = (CheckBox) findViewById(R.id.chkAllowDrivingBrightness);

        currentWindow = getWindow();

        tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle = (TextView) findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime = (TextView) findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue = (TextView) findViewById(R.id.tvFMCSAValue);

        // The header manager receives the header views, then the driver's timezone abbreviation
        // and preferences, before start() is called.
        mySHM = new ScreenHeaderManagerNew(DisplayBrightnessActivity.this,
                tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, tvHeaderDateTime,
                tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
        mySHM.start();
    }

    public void onResume() {
        super.onResume();

        myScreenName = getString(R.string.DisplayBrightness_ScreenName);
        setHeader(myScreenName);

        dataInitialized = false;

        // setProgress calls the listeners only when the value differs from the current one; those
        // calls still preview brightness on the window, but with dataInitialized false they leave
        // the buttons hidden.
        seekBarDriving.setProgress(eTrackMobileSharedPreferences.getDisplayBrightnessDriving());
        seekBarStopped.setProgress(eTrackMobileSharedPreferences.getDisplayBrightnessStopped());
        chkAllowDrivingBrightness.setChecked(eTrackMobileSharedPreferences.getAllowDrivingBrightness());

        // Applied directly because setChecked does not run the checkbox's click handler, so the
        // driving row would otherwise not match the stored flag.
        processAllowDrivingBrightness(eTrackMobileSharedPreferences.getAllowDrivingBrightness());

        dataInitialized = true;
    }

    public void btnDisplayCancel_OnClick(View v) {
        // Only the two slider values are reloaded; the checkbox flag was already written to
        // preferences when it was clicked.
        seekBarDriving.setProgress(eTrackMobileSharedPreferences.getDisplayBrightnessDriving());
        seekBarStopped.setProgress(eTrackMobileSharedPreferences.getDisplayBrightnessStopped());

        // The buttons are hidden and the flag cleared after the sliders are reset, because those
        // setProgress calls can run dataHasChanged and show the buttons again.
        btnCancel.setVisibility(View.INVISIBLE);
        btnSave.setVisibility(View.INVISIBLE);

        hasDataChanged = false;
    }

    public void btnDisplaySave_OnClick(View v) {
        eTrackMobileSharedPreferences.setAllowDrivingBrightness(chkAllowDrivingBrightness.isChecked());
        eTrackMobileSharedPreferences.setDisplayBrightnessDriving(seekBarDriving.getProgress());
        eTrackMobileSharedPreferences.setDisplayBrightnessStopped(seekBarStopped.getProgress());

        // The window takes the stopped level after saving, whichever slider was moved last; e.g. a
        // stored stopped value of 128 gives a window brightness of 128/255, about 0.50.
        DisplayUtilities.setBrightness(thisContext, getWindow(), eTrackMobileSharedPreferences.getDisplayBrightnessStopped());

        btnCancel.setVisibility(View.INVISIBLE);
        btnSave.setVisibility(View.INVISIBLE);

        hasDataChanged = false;
    }

    public void btnSupport_OnClick(View v) {
        if (hasDataChanged) {
            // setCancelable(false) forces a Yes or No choice; No only closes the dialog and stays
            // on this screen with the edits intact.
            new AlertDialog.Builder(activity)
                    .setMessage("Data has not been saved! Continue back to Support?")
                    .setPositiveButton(activity.getString(R.string.GLOBAL_YES), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            returnToSupport();
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.GLOBAL_NO), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .show();
        } else {
            returnToSupport();
        }
    }

    public void btnDashboard_OnClick(View v) {
        if (hasDataChanged) {
            new AlertDialog.Builder(activity)
                    .setMessage("Data has not been saved! Continue back to Dashboard?")
                    .setPositiveButton(activity.getString(R.string.GLOBAL_YES), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            returnToDashBoard();
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.GLOBAL_NO), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .show();
        } else {
            returnToDashBoard();
        }
    }

    private void returnToSupport() {
        Intent i = new Intent(DisplayBrightnessActivity.this, SupportMenuActivity.class);
        // With CLEAR_TOP, an existing SupportMenuActivity in the back stack is brought forward and
        // the activities above it are removed; finish() then also ends this screen.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    private void returnToDashBoard() {
        Intent i = new Intent(DisplayBrightnessActivity.this, MainMenuActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Does nothing until onResume has finished loading; after that, the first edit reveals Save
     * and Cancel.
     */
    private void dataHasChanged() {
        if (dataInitialized) {
            btnCancel.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);

            hasDataChanged = true;
        }
    }

    /**
     * Moving the driving slider shows the value, previews it on this window and marks the data
     * changed; the start and stop touch fields only record the progress at each end of a drag.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListenerDriving = new SeekBar.OnSeekBarChangeListener() {

        private int drivingChanged = 0;
        private int drivingStartTouch = 0;
        private int drivingStopTouch = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            drivingChanged = progress;

            tvDrivingValue.setText(getValueDisplay(drivingChanged));

            DisplayUtilities.changeCurrentWindowBrightness(currentWindow, drivingChanged);

            dataHasChanged();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            drivingStartTouch = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            drivingStopTouch = seekBar.getProgress();
        }
    };

    SeekBar.OnSeekBarChangeListener seekBarChangeListenerStopped = new SeekBar.OnSeekBarChangeListener() {

        private int stoppedChanged = 0;
        private int stoppedStartTouch = 0;
        private int stoppedStopTouch = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Reads the bar's own progress, which inside this callback equals the progress
            // argument.
            stoppedChanged = seekBar.getProgress();

            tvStoppedValue.setText(getValueDisplay(stoppedChanged));

            DisplayUtilities.changeCurrentWindowBrightness(currentWindow, stoppedChanged);

            dataHasChanged();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            stoppedStartTouch = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            stoppedStopTouch = seekBar.getProgress();
        }
    };

    /**
     * Formats a level against the maximum, e.g. 128 gives "(128 / 255)".
     */
    private String getValueDisplay(int value) {
        return "(" + String.valueOf(value) + " / " + String.valueOf((int) DisplayUtilities.DISPLAY_BRIGHTNESS_LEVEL_MAX) + ")";
    }

    public void chkAllowDrivingBrightness_OnClick(View v) {
        if (dataInitialized) {
            // Writes the flag to preferences at once, so it persists even if Save is never
            // pressed, then updates the layout and shows the buttons.
            eTrackMobileSharedPreferences.setAllowDrivingBrightness(chkAllowDrivingBrightness.isChecked());

            processAllowDrivingBrightness(chkAllowDrivingBrightness.isChecked());

            dataHasChanged();
        }
    }

    /**
     * When driving brightness is not allowed, the driving row is set to GONE so it takes no space;
     * both branches set the same stopped-label text.
     */
    private void processAllowDrivingBrightness(boolean allowDrivingBrightness) {
        if (allowDrivingBrightness) {
            llDriving.setVisibility(View.VISIBLE);
            tvStoppedPrefix.setText(getString(R.string.DisplayBrightness_StoppedBrightness));
        } else {
            llDriving.setVisibility(View.GONE);
            tvStoppedPrefix.setText(getString(R.string.DisplayBrightness_StoppedBrightness));
        }
    }

}
