/*
 * Runs a tracker firmware upgrade and shows its progress. onCreate starts the upgrade unless one
 * is already running, and the inner observer turns progress, up-to-date, failure and completion
 * callbacks into changes on the bar and text views. The observer is registered in onStart and
 * unregistered in onStop, so the views are updated only while the screen is visible. The screen
 * stays on between onResume and onPause.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pt.sdk.AbstractTrackerStateObserver;
import com.pt.sdk.TSError;
import com.pt.sdk.TrackerService;

import java.util.Timer;

public class PT30FirmwareProgressActivity extends Activity {

    public static final String TAG = "EldMan";

    TextView mTitle;
    TextView mError;
    ProgressBar mPb;

    private Timer testProgressTimer = null;
    MyObserver      mTrackerObserver = new MyObserver();

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        Log.d(TAG, "onCreate: UpgradeProgressActivity");

        setContentView( R.layout.activity_pt30_firmware_progress );

        // Touching outside the window does not close it, so the upgrade screen cannot be dismissed
        // by accident.
        setFinishOnTouchOutside(false);
        Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upgrade is cancelled before the activity closes, so no upgrade keeps running
                // without a visible screen.
                TrackerService.getInstance().cancelUpgrade();
                finish();
            }
        });

        mPb = (ProgressBar) findViewById(R.id.progressBar);
        mPb.setMax( 100 );
        mError = (TextView) findViewById( R.id.errorText );
        mTitle = (TextView) findViewById(R.id.title_upgrade);

        // if not already upgrading, start it
        if ( !TrackerService.getInstance().isUpgrading())
        {
            // If the activity is recreated during an upgrade, no second upgrade is started and the
            // observer picks up the running one. If starting fails, the message is shown as a
            // toast and the activity stays open.
            try
            {
                TrackerService.getInstance().upgrade();
            }
            catch ( IllegalStateException ise )
            {
                Toast.makeText(this, ise.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
            catch ( IllegalArgumentException iae )
            {
                Toast.makeText(this, iae.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here must stay paired with the unregister in onStop so the observer is not
        // registered twice.
        mTrackerObserver.register(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
    }

    @Override
    public void onStop()
    {
        super.onStop();
        mTrackerObserver.unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: UpgradeProgressActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();

        getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
    }

    /**
     * Only the firmware callbacks change the views. The discovery, connection and sync callbacks
     * are left empty.
     */
    class MyObserver extends AbstractTrackerStateObserver
    {
        MyObserver()
        {

        }

        @Override
        public void onDiscovered() {

        }

        @Override
        public void onConnected() {

        }

        @Override
        public void onSynced() {

        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onFwUpgradeProgress(Integer percentage) {
            // Progress is a percentage against the bar's maximum of 100. For example, 42 fills 42
            // of 100.
            mPb.setProgress(percentage.intValue());
            // At 100 the transfer is done, and the bar stays indeterminate until a completed or
            // failed callback arrives.
            if ( percentage.intValue() == 100 )
            {
                mTitle.setText("Verifying ... ");
                mPb.setIndeterminate(true);
            }
        }

        @Override
        public void onFwUptodate() {
            mPb.setVisibility( View.GONE );
            mError.setVisibility( View.VISIBLE );
            mError.setTextColor( Color.GREEN );
            mError.setText( "Device is up to date." );
        }

        @Override
        public void onFwUpgradeFailed(TSError ec) {
            mTitle.setText( "Upgrade Failed!" );
            mPb.setVisibility( View.GONE );
            mError.setVisibility( View.VISIBLE );
            // Shows the error code and cause joined by a comma.
            mError.setText( ec.mCode + "," + ec.mCause );
        }

        @Override
        public void onFwUpgradeCompleted() {
            finish();
        }

        @Override
        public void onError(TSError ec)
        {
            // General device errors are only logged, and the progress screen is left unchanged.
            Log.w(TAG, "Device State Error" + ec.mCode );
        }

    }

}
