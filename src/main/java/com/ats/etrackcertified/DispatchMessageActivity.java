/*
 * Shows one dispatch message fetched from the server, lets the driver type and send a reply, and
 * then loads the next message. Each resume starts GetDispatchMessage. Its result handler fills the
 * message fields and the labels, then starts SendMessageAcknowledgement for the same
 * messageNumber. A reply goes through sendResponse and SendMessageResponse, and a successful send
 * clears the reply box and fetches again. The three tasks share messageNumber, messageText and
 * messageResponse: the UI thread writes them in onPostExecute or sendResponse, and the later
 * background requests read them. Two display modes, toggled by the left button, switch between the
 * message pane and the reply pane.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ats.etrackcertified.directconnect.JsonDD;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All three server tasks take their result as a string list. Index 0 holds an error text, and an
 * empty string means success; GetDispatchMessage also reads the JSON body from index 1.
 */
public class DispatchMessageActivity extends BaseActivity
{

    private Context context;
    private TextView tvDateTime, tvMessage, tvMaxChars, tvFrom, tvSubject;
    private EditText etResponse = null;
    private LinearLayout llResponse = null, llMessage = null, llButtons;
    private Button btnLeft = null, btnNextToLeft = null, btnNextToRight = null, btnRight = null;
    private Button switchScreensButton;
    /**
     * Set together with currentDisplayMode in displayScreenForMode: true only in
     * MODE_RESPONSE_ENTER.
     */
    private boolean isResponseScreen = false;
    /**
     * Kept in a field so onResume can redraw the same mode after the activity comes back, instead
     * of always falling back to the message view.
     */
    private int currentDisplayMode = 0;

    private static final int MODE_MESSAGE_DISPLAY = 0;
    private static final int MODE_RESPONSE_ENTER = 1;
    /**
     * One limit serves both the input filter and the remaining-characters counter, so changing it
     * here keeps the two in step.
     */
    private static final int MAX_QUESTION_CHARACTERS = 2048;
    private int numberCharactersLeft = 0;
    /**
     * Number of the message on screen, parsed from the last successful GetMessage reply. It stays
     * 0 until the first one arrives, and both the acknowledgement and the reply send whatever
     * value it holds.
     */
    private int messageNumber = 0;
    /**
     * Each starts as an empty string rather than null, so the equals checks in the result handlers
     * never meet a null before the first fetch.
     */
    private String messageResponse = "", messageFromLogin = "", messageFromName = "", messageSubject = "", messageDateTime = "", messageText = "";
    private ScrollView messageScrollView, responseScrollView;
    private TextView tvMessageLabel, tvResponseLabel;

    /**
     * Only binds views, starts the header manager and sets up the reply limit; the message itself
     * is fetched in onResume, so it is reloaded on every return to this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_message);

        context = this;

        tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle = (TextView) findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime = (TextView) findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);
        etResponse = (EditText) findViewById(R.id.etResponse);
        tvHeaderFMCSAValue = (TextView) findViewById(R.id.tvFMCSAValue);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnNextToLeft = (Button) findViewById(R.id.btnNextToLeft);
        btnNextToRight = (Button) findViewById(R.id.btnNextToRight);
        btnRight = (Button) findViewById(R.id.btnRight);
        llResponse = (LinearLayout) findViewById(R.id.llResponse);
        llMessage = (LinearLayout) findViewById(R.id.llMessage);
        tvMaxChars = (TextView) findViewById(R.id.tvmax_chars);

        tvMessage = (TextView) findViewById(R.id.message);
        tvFrom = (TextView) findViewById(R.id.tvFrom);
        tvDateTime = (TextView) findViewById(R.id.tvDateTime);
        tvSubject = (TextView) findViewById(R.id.tvSubject);
        messageScrollView = (ScrollView) findViewById(R.id.messageScrollView);
        responseScrollView = (ScrollView) findViewById(R.id.responseScrollView);
        tvMessageLabel = (TextView) findViewById(R.id.tvMessageLabel);
        tvResponseLabel = (TextView) findViewById(R.id.tvResponseLabel);
        llButtons = (LinearLayout) findViewById(R.id.llButtons);

        mySHM = new ScreenHeaderManagerNew(activity, tvHeaderWelcome, tvHeaderCurrentStatus,
                tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue,
                60);
        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
        mySHM.start();

        // Keeps the soft keyboard closed when the screen opens, even though a reply field is part
        // of the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Limit response characters
        etResponse.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_QUESTION_CHARACTERS)});
        etResponse.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                // Remaining = 2048 minus current length. For example, 48 typed characters leave
                // 2000. The LengthFilter above uses the same MAX_QUESTION_CHARACTERS limit.
                numberCharactersLeft = MAX_QUESTION_CHARACTERS - s.length();
                tvMaxChars.setText(getString(R.string.UpdateComments_Characters_Remaining) + " " + numberCharactersLeft + ".");
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count)
            {
            }
        });
    }

    /**
     * Runs on the UI thread. It copies the reply text into messageResponse before starting the
     * task, so doInBackground reads a plain string rather than touching the EditText from a worker
     * thread.
     */
    private void sendResponse()
    {
        messageResponse = etResponse.getEditableText().toString();

        // Show the progress dialog
        progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog, getString(R.string.GLOBAL_PleaseWait));

        // The "" argument is ignored; doInBackground builds its whole request from fields.
        new SendMessageResponse().execute("");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        myScreenName = getString(R.string.DispatchMessage_screen_name);
        setHeader(myScreenName);

        // On first launch currentDisplayMode is 0, so the message view is shown. After a pause it
        // restores whichever pane was open.
        displayScreenForMode(currentDisplayMode);

        // The counter is reset to the full limit on every resume without reading the field. It
        // matches the field only while the reply is empty: on a fresh screen and after each
        // successful send.
        numberCharactersLeft = MAX_QUESTION_CHARACTERS;
        tvMaxChars.setText(getString(R.string.UpdateComments_Characters_Remaining) + " " + numberCharactersLeft);

        // Starts a new fetch on each resume. While a fetch is in flight the labels keep their
        // earlier text.
        new GetDispatchMessage().execute("");
    }

    /**
     * Shows returnMsg after translateReturnMessage in a dialog that cannot be cancelled, so the
     * driver must press OK.
     */
    private void displayErrorMessage(String returnMsg)
    {
        final AlertDialog myDialog = new AlertDialog.Builder(this).create();
        myDialog.setCancelable(false);
        myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
        myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // After OK the activity closes only when returnMsg is exactly the no-messages
                // string. Other errors leave the screen open so the driver can retry or navigate
                // away.
                myDialog.dismiss();

                // Did we get here because there are no messages? If so, close
                // this screen
                if (returnMsg.equals(getString(R.string.DispatchMessage_no_messages)))
                {
                    finish();
                }
            }
        });
        myDialog.show();
    }

    /**
     * The header manager was started in onCreate; interrupting it here ends its work with the
     * activity.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Interrupt the ScreenHeaderManagerNew
        if (mySHM != null)
        {
            mySHM.interrupt();
        }
    }

    /**
     * Mode 0 shows the message pane with a Create Reply button; mode 1 shows the reply pane, the
     * character counter and a Send button. Any other value is stored but changes no view.
     */
    private void displayScreenForMode(int currentMode)
    {
        currentDisplayMode = currentMode;

        if (currentDisplayMode == MODE_MESSAGE_DISPLAY)
        {
            isResponseScreen = false;
            llResponse.setVisibility(View.GONE);
            llMessage.setVisibility(View.VISIBLE);

            tvMessageLabel.setVisibility(View.VISIBLE);
            messageScrollView.setVisibility(View.VISIBLE);
            responseScrollView.setVisibility(View.GONE);
            tvResponseLabel.setVisibility(View.GONE);

            tvMaxChars.setVisibility(View.GONE);

            llButtons.setVisibility(View.VISIBLE);

            btnLeft.setText(getString(R.string.DispatchMessage_CreateReply));
            btnLeft.setVisibility(View.VISIBLE);

            btnNextToLeft.setText("");
            btnNextToLeft.setVisibility(View.GONE);

            btnNextToRight.setText(getString(R.string.DispatchMessage_BackToSupport));
            btnNextToRight.setVisibility(View.VISIBLE);

            btnRight.setText(getString(R.string.GLOBAL_BackToDashBoard));
            btnRight.setVisibility(View.VISIBLE);
        }
        else if (currentDisplayMode == MODE_RESPONSE_ENTER)
        {
            // In reply mode the left button relabels to Display Message, and
            // processScreenButton_Left uses the stored mode to switch back.
            isResponseScreen = true;
            tvMessageLabel.setVisibility(View.GONE);
            messageScrollView.setVisibility(View.GONE);
            llMessage.setVisibility(View.GONE);
            llResponse.setVisibility(View.VISIBLE);
            responseScrollView.setVisibility(View.VISIBLE);
            tvResponseLabel.setVisibility(View.VISIBLE);

            tvMaxChars.setVisibility(View.VISIBLE);

            llButtons.setVisibility(View.VISIBLE);

            btnLeft.setText(getString(R.string.DispatchMessage_DisplayMessage));
            btnLeft.setVisibility(View.VISIBLE);

            btnNextToLeft.setText(getString(R.string.DispatchMessage_Send_Response));
            btnNextToLeft.setVisibility(View.VISIBLE);

            btnNextToRight.setText(getString(R.string.DispatchMessage_BackToSupport));
            btnNextToRight.setVisibility(View.VISIBLE);

            btnRight.setText(getString(R.string.GLOBAL_BackToDashBoard));
            btnRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The public handlers take a View, the shape layout onClick attributes expect, and forward to
     * the private process methods.
     */
    public void btnNextToLeft_OnClick(View view)
    {
        processScreenButton_NextToLeft(view);
    }

    public void btnLeft_OnClick(View view)
    {
        processScreenButton_Left(view);
    }

    /**
     * A toggle: from reply mode it goes to message mode, and from any other mode it goes to reply
     * mode. For example, two presses starting from mode 0 end in mode 0 again.
     */
    private void processScreenButton_Left(View view)
    {
        if (currentDisplayMode == MODE_RESPONSE_ENTER)
        {
            displayScreenForMode(MODE_MESSAGE_DISPLAY);
        }
        else
        {
            displayScreenForMode(MODE_RESPONSE_ENTER);
        }
    }

    /**
     * Sends on every press without checking the length. An empty reply is passed on to
     * SendMessageResponse as an empty string.
     */
    private void processScreenButton_NextToLeft(View view)
    {
        sendResponse();
    }

    public void btnNextToRight_OnClick(View view)
    {
        processScreenButton_NextToRight(view);
    }

    public void btnRight_OnClick(View view)
    {
        processScreenButton_Right(view);
    }

    private void processScreenButton_Right(View view)
    {
        // Navigation depends on the button's visible label, not on a mode flag.
        if (btnRight.getText().toString().equalsIgnoreCase(getString(R.string.GLOBAL_BackToDashBoard)))
        {
            Intent intent = new Intent(this, MainMenuActivity.class);
            // With CLEAR_TOP, an existing main menu instance in the task is brought forward and
            // the activities above it are finished, instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private void processScreenButton_NextToRight(View view)
    {
        // Same label test as above.
        if (btnNextToRight.getText().toString().equalsIgnoreCase(getString(R.string.DispatchMessage_BackToSupport)))
        {
            Intent intent = new Intent(this, SupportMenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Reports to the server that the current message was received. It runs after each successful
     * fetch and shows an alert only when the request itself returns an error.
     */
    private class SendMessageAcknowledgement extends AsyncTask<String, Void, ArrayList<String>>
    {
        @Override
        protected void onPostExecute(ArrayList<String> strings)
        {
            super.onPostExecute(strings);

            Log.i(TAG, "onPostExecute: Disp Message sent" + strings.toString());

            // Writes messageText to the message view again when the acknowledgement finishes,
            // using whatever value the field holds at that point.
            tvMessage.setText(messageText);

            String returnHttpError = strings.get(0);
            if (!returnHttpError.equals(""))
            {
                displayErrorMessage(returnHttpError);
            }
        }

        @Override
        protected ArrayList<String> doInBackground(String... strings)
        {
            // The first six list entries (the endpoint name, then encoded device, token, partner,
            // client and driver IDs) are the same for all three tasks. Endpoint-specific values
            // follow in order.
            String endPoint = "SaveMessageReceived";
            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(RestUtilities.IPIEncode(deviceID));
            parameterArrayList.add(RestUtilities.IPIEncode(token));
            parameterArrayList.add(RestUtilities.IPIEncode(partnerID));
            parameterArrayList.add(RestUtilities.IPIEncode(clientID));
            parameterArrayList.add(RestUtilities.IPIEncode(driverID));

            // messageNumber was set by the fetch that started this task, so the acknowledgement
            // refers to the message just shown.
            parameterArrayList.add(RestUtilities.IPIEncode(String.valueOf(messageNumber)));

            String url = RestUtilities.BuildRestURL(parameterArrayList);
            parameterArrayList = new ArrayList<String>();
            return RestUtilities.AsynchDoInBackgroundUrl(url, getBaseContext());
        }
    }

    /**
     * Posts the reply for the current messageNumber. Success clears the form and chains straight
     * into a new GetDispatchMessage, so the driver moves on to the next message without leaving
     * the screen.
     */
    private class SendMessageResponse extends AsyncTask<String, Void, ArrayList<String>>
    {
        @Override
        protected void onPostExecute(ArrayList<String> strings)
        {
            super.onPostExecute(strings);

            // Dismiss the progress dialog (if it is showing)
            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

            // Only index 0 decides success here; the response body is not parsed for this
            // endpoint.
            String returnHttpError = strings.get(0);
            if (!returnHttpError.equals(""))
            {
                displayErrorMessage(returnHttpError);
            }
            else
            {
                // The reply box and header labels are cleared only once the send succeeded, so a
                // failed send keeps the typed reply for another try.
                etResponse.setText("");
                tvFrom.setText(getString(R.string.DispatchMessage_from));
                tvSubject.setText(getString(R.string.DispatchMessage_subject));
                tvDateTime.setText(getString(R.string.DispatchMessage_datetime));

                // The toast uses the stored context field, which onCreate set to this activity.
                Toast.makeText(context, "Message response has been sent!", Toast.LENGTH_SHORT).show();

                // Load the next message
                new GetDispatchMessage().execute("");
            }

            // Logged after either branch, so failed sends are written to the log as well.
            Log.i(TAG, "onPostExecute: Disp Message sent" + strings.toString());
        }

        @Override
        protected ArrayList<String> doInBackground(String... strings)
        {
            String endPoint = "SaveMessageResponse";
            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(RestUtilities.IPIEncode(deviceID));
            parameterArrayList.add(RestUtilities.IPIEncode(token));
            parameterArrayList.add(RestUtilities.IPIEncode(partnerID));
            parameterArrayList.add(RestUtilities.IPIEncode(clientID));
            parameterArrayList.add(RestUtilities.IPIEncode(driverID));

            parameterArrayList.add(RestUtilities.IPIEncode(String.valueOf(messageNumber)));
            // The reply text is encoded like the other values before it becomes part of the
            // request URL.
            parameterArrayList.add(RestUtilities.IPIEncode(messageResponse));

            String url = RestUtilities.BuildRestURL(parameterArrayList);
            parameterArrayList = new ArrayList<String>();
            return RestUtilities.AsynchDoInBackgroundUrl(url, getBaseContext());
        }
    }

    /**
     * Loads the next message for this driver. Only an empty transport error together with a return
     * message of exactly "." counts as a message; other outcomes show the generic error or the
     * transport error text.
     */
    private class GetDispatchMessage extends AsyncTask<String, Void, ArrayList<String>>
    {
        @Override
        protected void onPostExecute(ArrayList<String> strings)
        {
            super.onPostExecute(strings);

            Log.i(TAG, "onPostExecute: Disp Message received" + strings.toString());

            // Parse the result and populate the TextView
            String returnHttpError = strings.get(0);
            // Read before the error check, so the result list is expected to hold at least two
            // entries even when index 0 carries an error.
            String returnJSON = strings.get(1);

            if (returnHttpError.equals(""))
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(returnJSON);

                    // JsonDD extracts the server's status text from the parsed object, and the
                    // branch below compares it with the literal ".".
                    String returnMessage = JsonDD.getReturnMsg(jsonObject);

                    if (returnMessage.equals("."))
                    {
                        messageText = jsonObject.getString("MessageText");
                        tvMessage.setText(messageText);

                        String mNumber = jsonObject.getString("MessageNumber");
                        // This must run before the acknowledgement task starts a few lines below,
                        // because that task sends messageNumber.
                        messageNumber = Integer.valueOf(mNumber);

                        messageFromLogin = jsonObject.getString("MessageFromLogin");
                        messageFromName = jsonObject.getString("MessageFromName");
                        messageSubject = jsonObject.getString("MessageSubject");
                        messageDateTime = jsonObject.getString("DateTimeSent");

                        tvFrom.setText(getString(R.string.DispatchMessage_from) + " " + messageFromName);
                        tvSubject.setText(getString(R.string.DispatchMessage_subject) + " " + messageSubject);
                        // For example, a sender name of Dispatch gives the label resource followed
                        // by " Dispatch". An empty field still leaves the label followed by a
                        // space.
                        tvDateTime.setText(getString(R.string.DispatchMessage_datetime) + " " + messageDateTime);

                        // Tell the server the message was received
                        new SendMessageAcknowledgement().execute("");

                        // If both the messageText and messageFromLogin
                        // are blank, there are no messages on our server
                        if (messageText.equals("") && messageFromLogin.equals(""))
                        {
                            // Both fields empty is the server's way of reporting no pending
                            // message. The stored flag is cleared so other screens stop treating a
                            // message as waiting. The dialog that follows closes this activity
                            // when OK is pressed.
                            eTrackMobileSharedPreferences.setDispatchMessageExists(false);
                            displayErrorMessage(getString(R.string.DispatchMessage_no_messages));
                        }
                    }
                    else
                    {
                        displayErrorMessage(getString(R.string.DispatchMessage_error));
                    }
                }
                catch (JSONException e)
                {
                    // A JSONException here means either the body was not valid JSON or one of the
                    // expected keys was missing; both show the same generic error.
                    e.printStackTrace();

                    displayErrorMessage(getString(R.string.DispatchMessage_error));
                }
            }
            else
            {
                // Shows the transport error text as the message, which displayErrorMessage passes
                // through translateReturnMessage.
                displayErrorMessage(returnHttpError);
            }
        }

        @Override
        protected ArrayList<String> doInBackground(String... strings)
        {
            // GetMessage takes only the six shared entries; the server chooses which message to
            // return.
            String endPoint = "GetMessage";
            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(RestUtilities.IPIEncode(deviceID));
            parameterArrayList.add(RestUtilities.IPIEncode(token));
            parameterArrayList.add(RestUtilities.IPIEncode(partnerID));
            parameterArrayList.add(RestUtilities.IPIEncode(clientID));
            parameterArrayList.add(RestUtilities.IPIEncode(driverID));

            // BuildRestURL receives the endpoint and values in list order, so the order of the add
            // calls above is part of the request format.
            String url = RestUtilities.BuildRestURL(parameterArrayList);
            parameterArrayList = new ArrayList<String>();
            return RestUtilities.AsynchDoInBackgroundUrl(url, getBaseContext());
        }
    }
}
