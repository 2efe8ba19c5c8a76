/*
 * Lets the driver change their password. The old, new and confirm fields are checked in order on
 * the client, then sent to the "ChangePassword2" REST endpoint from a background AsyncTask.
 * change() copies the inputs into activity fields, clears the text boxes and starts the task,
 * which reads those fields to build the request URL and, on success, to store the new password
 * encrypted in the shared preferences. The reply code decides the outcome. "." means changed; ".D"
 * is treated as success but shows an offline message without updating the stored password. Any
 * other value is an error, shown unless it counts as a connection difficulty.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;
import com.ats.etrackcertified.util.SimpleCrypto;

import java.util.ArrayList;

public class ChangePasswordActivity extends BaseActivity	{

    private static final String TAG = "ChangePasswordActivity";

    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;
    private EditText confirmNewPasswordEditText;

    /**
     * These copies are filled by change() and read later by the changePassword task in both
     * doInBackground and onPostExecute, so they must still hold the submitted values when that
     * task runs and ends.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmNewPassword;

    private Button btnChange = null;
    private Button btnDashboard = null;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        btnChange = (Button)findViewById(R.id.btnChange);
    	btnDashboard = (Button)findViewById(R.id.btnDashboard);
        //Header
        tvHeaderWelcome = (TextView) this.findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus = (TextView) this.findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle = (TextView) this.findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime = (TextView) this.findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver = (TextView) this.findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver = (TextView) this.findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue = (TextView) this.findViewById(R.id.tvFMCSAValue);
        
        //Password Fields
        oldPasswordEditText = (EditText)findViewById(R.id.etoldpassword);
        newPasswordEditText = (EditText)findViewById(R.id.etnewpassword);
        confirmNewPasswordEditText = (EditText)findViewById(R.id.etconfirmnewpassword);
        
        // The header manager receives the header views looked up above, so it must be created
        // after them.
        mySHM = new ScreenHeaderManagerNew(ChangePasswordActivity.this,
                tvHeaderWelcome,
                tvHeaderCurrentStatus, tvHeaderPageTitle,
                tvHeaderDateTime, tvHeaderDriver,
                tvHeaderCoDriver,
                tvHeaderFMCSAValue,
                61);

        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
        mySHM.start();
        
        // All validation and the network call start from change(); the button does nothing else.
        btnChange.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                change();
            }
        });

        btnDashboard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Send to main menu activity...
                Intent i = new Intent(ChangePasswordActivity.this, MainMenuActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                ChangePasswordActivity.this.finish();
            }
        });
        mySHM.updateCurrentStatus();
    }

    public void onResume() {
        super.onResume();
 	
    	myScreenName = getString(R.string.GLOBAL_Change_Password);
    	setHeader( myScreenName );
        
    }
        
    /**
     * Checks stop at the first failure, in this order: empty old password, empty new password,
     * empty confirmation, confirmation not equal to new. Each failure shows a titled dialog whose
     * OK button only closes it. For example, old "a", new "b", confirm "c" passes the three empty
     * checks and stops at the mismatch dialog.
     */
    public void change() {

        oldPassword = oldPasswordEditText.getText().toString();
        // An empty string is the only rejected value; no length or content rule is applied beyond
        // that.
        if (oldPassword.length() == 0) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.ChangePassword_Please_enter_Old_Password))
                    .setPositiveButton(getString(R.string.GLOBAL_OK),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                    .show();
        } else {
            newPassword = newPasswordEditText.getText().toString();
            if (newPassword.length() == 0) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.ChangePassword_Please_enter_New_Password))
                        .setPositiveButton(getString(R.string.GLOBAL_OK),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                        .show();
            } else {
                confirmNewPassword = confirmNewPasswordEditText.getText().toString();
                if (confirmNewPassword.length() == 0) {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.ChangePassword_Please_enter_Confirm_Password))
                            .setPositiveButton(getString(R.string.GLOBAL_OK),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                            .show();
                } else if (!confirmNewPassword.equals(newPassword)) {
                    // Comparison is exact and case-sensitive via equals.
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.ChangePassword_Password_must_be_the_same))
                            .setPositiveButton(getString(R.string.GLOBAL_OK),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                            .show();
                }
                else {
                    // The progress dialog is shown before the task starts and is dismissed in
                    // onPostExecute. The text boxes can be cleared here because the values were
                    // already copied into the fields the task reads.
                    progressDialog = ETrackCertifiedUtilities.progressDialogShow(
                            ChangePasswordActivity.this,
                            progressDialog,
                            getString(R.string.ChangePassword_Changing_Password));

                    oldPasswordEditText.setText("");
                    newPasswordEditText.setText("");
                    confirmNewPasswordEditText.setText("");
                    new changePassword().execute();
                }
            }
        }
    }

    /**
     * A non-static inner class, so it reads the activity's fields (loginName, deviceID, partnerID,
     * driverID and the two passwords) directly.
     */
    class changePassword extends AsyncTask<String, Void, ArrayList<String>> {
    	
        // This is done in a background thread
        @Override
        protected  ArrayList<String> doInBackground(String... args) {

            // The endpoint name is both the first list entry and a separate argument to
            // ExecuteDisconnectedUrl below.
            String endPoint = "ChangePassword2";

            // The list is handed to BuildRestURL in this order: endpoint, login name, device ID,
            // old password, new password, partner ID, driver ID.
            ArrayList<String> parameterArrayList = new ArrayList<>();
            parameterArrayList.add(endPoint);
           
            parameterArrayList.add(loginName);
            parameterArrayList.add(deviceID);
            parameterArrayList.add(oldPassword);
            parameterArrayList.add(newPassword);

            parameterArrayList.add(partnerID);
            parameterArrayList.add(driverID);
   
            String url = RestUtilities.BuildRestURL(parameterArrayList);
            // The URL carries both passwords, so it is not logged
            Log.d(TAG, "In changePassword");
            // The returned list is read by onPostExecute as entry 0 = return message and entry 1 =
            // detail, so it must hold at least two entries.
            ArrayList<String> result = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
           	
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
        	// Only returnMsg drives the outcome below; returnDetail is read but not used
        	// afterwards.
        	String returnMsg = result.get(0); //rm
        	String returnDetail = result.get(1); //rd

        	boolean error;
        	progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

			// Exactly two codes count as success; anything else, including an empty string, is
			// handled as an error.
			if( ".".equals(returnMsg) || ".D".equals(returnMsg) ) {
				//Success
				error = false;
			}
			else
			{
				//Error
				error = true;
			}
        	
            if(!error)
            {
            	//Success - no error
                AlertDialog myDialog = new AlertDialog.Builder(ChangePasswordActivity.this).create();
                // Only the "." code updates the locally stored password; ".D" reaches the dialog
                // with the offline message and leaves the stored password as it was.
                if(".".equals(returnMsg))
                {
                    try {
                        // The new password is encrypted with SimpleCrypto before it is written to
                        // the preferences.
                        String encryptedPassword = SimpleCrypto.Encrypt(newPassword);
                        eTrackMobileSharedPreferences.currentUserEncryptedPasswordUpdate(encryptedPassword);
                    }
                    catch(Exception e) {
                        // A failure to encrypt or store is only printed, so the "password changed"
                        // message is still shown afterwards.
                        e.printStackTrace();
                    }
                	myDialog.setMessage(getString(R.string.ChangePassword_Password_Changed));
                }
                else
                {
                	myDialog.setMessage(getString(R.string.ChangePassword_Device_Is_Offline));
                }
                myDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
     			(getString(R.string.GLOBAL_OK)),
                new DialogInterface.OnClickListener()
                {
                    // After either success message, OK returns to the main menu and finishes this
                    // screen.
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Send to main menu activity...
                        Intent i = new Intent(ChangePasswordActivity.this, MainMenuActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        ChangePasswordActivity.this.finish();

                    }
                });
     			myDialog.show();
        	}
        	else // there was an error in the REST call
            {
                // An empty error code is replaced by the HTTP error string so the checks below
                // always receive some text.
                if( returnMsg.length() == 0 )
                {
                    returnMsg = getString( R.string.GLOBAL_HTTP_ERROR );
                }
                // When isConnectionDifficulty returns true, this method shows no dialog.
                if( !isConnectionDifficulty(returnMsg) ) {
                    //Error from the REST call
                    AlertDialog myDialog = new AlertDialog.Builder(ChangePasswordActivity.this).create();
                    // The raw return code is passed through translateReturnMessage before display,
                    // and OK just closes the dialog, leaving the driver on this screen.
                    myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                            (getString(R.string.GLOBAL_OK)),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {

                                }
                            });

                    myDialog.show();
                }
            }
        }
    }
}
