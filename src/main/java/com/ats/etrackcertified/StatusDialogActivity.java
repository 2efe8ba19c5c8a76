/*
 * Shows a small untitled dialog-style window whose two buttons both just close it. Its size is
 * forced after the layout is set, and tapping outside the window does not dismiss it.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class StatusDialogActivity extends Activity {

	private Button btnAlertCancel = null;
	private Button btnAlertIgnore = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_status_dialog);

		// Get the button reference
		btnAlertCancel = (Button) findViewById(R.id.btnAlertCancel);
		btnAlertIgnore = (Button) findViewById(R.id.btnAlertIgnore);

		// Set the event handler
		
		btnAlertCancel.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	finish();
		    }
		});

		btnAlertIgnore.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	finish();
		    }
		});

		// Fixes the window at 550 wide by 300 high. LayoutParams width and height are in pixels,
		// so the physical size varies with screen density.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = 300;
		p.width = 550;
		getWindow().setAttributes(p);
        // Only the buttons or the back key close the window.
        this.setFinishOnTouchOutside(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.

		getMenuInflater().inflate(R.menu.status_dialog, menu);
		return true;
	}

}
