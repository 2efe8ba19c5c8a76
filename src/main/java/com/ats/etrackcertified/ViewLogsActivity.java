/*
 * Shows a driver's daily log image for one day inside the hours-of-service window, and lets the
 * user step between days, jump to today, or open related screens. Each refresh recomputes today
 * and the earliest allowed day, then usually runs a dates request whose success leads to
 * ProcessDLL. ProcessDLL either redraws a cached image from the local SQLite tables or starts a
 * background fetch that fills the cache before the same drawing routine runs. Drawing decodes a
 * Base64 image or graph string, puts it in the first slot, and writes it as a PNG whose path the
 * Print button passes on. The viewed day lives in resumeDateString and the drawn day in imageDate.
 * One progressDialog spans the chained tasks; for today a final driver status request refreshes
 * the header and closes it.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Fields such as partnerID, clientID, driverID, loginName, database, the header views and the
 * preferences object are not declared here, so they come from BaseActivity.
 */
public class ViewLogsActivity extends BaseActivity{
    private static final String LOG_TAG = ViewLogsActivity.class.getSimpleName();
    /**
     * Kept as a field so the anonymous listeners and inner AsyncTasks can pass the activity as a
     * dialog context, where "this" would mean the inner object.
     */
    private Activity myActivity = this;
    private ETrackCertifiedApplication myApp;
    /**
     * One progress dialog shared by every request chain; the helper calls return the dialog to
     * keep, so the field is reassigned on each show and dismiss.
     */
    private ProgressDialog progressDialog;

    /**
     * Slot 0 (text, divider, image) is the only slot used when a single day is shown; slots 1 to 6
     * are filled only in the all-days mode.
     */
    private TextView textImage0;
    private View divider0;
    private ImageView imgDDL0;

    private TextView textImage1;
    private View divider1;
    private ImageView imgDDL1;

    private TextView textImage2;
    private View divider2;
    private ImageView imgDDL2;

    private TextView textImage3;
    private View divider3;
    private ImageView imgDDL3;

    private TextView textImage4;
    private View divider4;
    private ImageView imgDDL4;

    private TextView textImage5;
    private View divider5;
    private ImageView imgDDL5;

    private TextView textImage6;
    private View divider6;
    private ImageView imgDDL6;

    private Button btnPrev;
    private Button btnNext;
    private Button btnCurrent;

    private Button btnPrint;
    private Button btnHOSRecap;
    private Button btnComments;
    private Button btnEmailLogs;
    private Button btnViewLogs;
    private Button btnDutyStatus;
    private Button btnDashboard;

    /**
     * Current date and time in the driver's time zone, refreshed before each call to
     * CalculateDateRange.
     */
    String DateTimeToday;
    /**
     * DateToday and DateEarliest bound the days Prev and Next may reach; both come from
     * getDateOnlyAsString, so they share its format.
     */
    String DateToday;
    String DateEarliest;

    /**
     * Labels and fetch days for slots 1 to 6 in the all-days mode; AssignBitmap writes them above
     * each image and the drawing chain passes them to the fetch task.
     */
    String DateDay1;
    String DateDay2;
    String DateDay3;
    String DateDay4;
    String DateDay5;
    String DateDay6;

    String TAG = "ViewLogsActivity";
    /**
     * Day whose cached row is drawn. The fetch task sets it before its request and ProcessDLL sets
     * it before a cache hit; it also appears in the unavailable message.
     */
    String imageDate;

    /**
     * When true, drawing fills the slot chosen by currentDay and chains the next day's fetch; each
     * button handler and onResume set it to false.
     */
    boolean isViewingAll;
    /**
     * Index of the slot being filled in the all-days mode, advanced after each drawing.
     */
    int currentDay;
    /**
     * Path of the last PNG written for printing; empty until a drawing writes one, and reset to
     * empty when a write fails.
     */
    private String printImagePath = "";
    /**
     * Set just before opening HOS recap so the next onResume skips its reload once; onResume
     * clears it afterwards.
     */
    boolean callingHOSRecap;

    Bitmap bitmapDay1;
    Bitmap bitmapDay2;
    Bitmap bitmapDay3;
    Bitmap bitmapDay4;
    Bitmap bitmapDay5;
    Bitmap bitmapDay6;
    Bitmap bitmapToday;

    /**
     * Day currently viewed. It stays null until onResume reads the LogDate extra or
     * CalculateDateRange falls back to today, and it is kept across resumes so the same day is
     * shown again.
     */
    String resumeDateString = null;

    /**
     * Interrupts the header manager started in onCreate, so its run ends with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mySHM != null) {
            mySHM.interrupt();
        }
    }
    /**
     * Builds the screen by caching views, starting the header manager and wiring every button; no
     * log is loaded here, because onResume does the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_logs);

        //Need to hold global variables here
        myApp = (ETrackCertifiedApplication) getApplicationContext();

        // Preferences and database must be set before the header manager is configured and before
        // any click or onResume reads them.
        eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(this);
        this.database = ETrackCertifiedApplication.getDatabase();

        //Screen Header Manager here
        //
        // *** Start Screen Header Manager code ***
        //
        tvHeaderWelcome = (TextView)findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus = (TextView)findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle = (TextView)findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime= (TextView)findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver= (TextView)findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver= (TextView)findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue= (TextView)findViewById(R.id.tvFMCSAValue);

        // The header manager receives the seven header views, and its time zone abbreviation and
        // preferences are set before start(), so its first update already has them.
        mySHM = new ScreenHeaderManagerNew(ViewLogsActivity.this,
                tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle,
                tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue,
                61);

        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
        mySHM.start();
        //
        // *** End Screen Header Manager code ***
        //

        imgDDL0 = (ImageView)findViewById(R.id.imageDDL);
        imgDDL1 = (ImageView)findViewById(R.id.imageDDL1);
        imgDDL2 = (ImageView)findViewById(R.id.imageDDL2);
        imgDDL3 = (ImageView)findViewById(R.id.imageDDL3);
        imgDDL4 = (ImageView)findViewById(R.id.imageDDL4);
        imgDDL5 = (ImageView)findViewById(R.id.imageDDL5);
        imgDDL6 = (ImageView)findViewById(R.id.imageDDL6);

        divider0 = findViewById(R.id.divider0);
        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);
        divider3 = findViewById(R.id.divider3);
        divider4 = findViewById(R.id.divider4);
        divider5 = findViewById(R.id.divider5);
        divider6 = findViewById(R.id.divider6);

        textImage0 = (TextView)findViewById(R.id.textImage0);
        textImage1 = (TextView)findViewById(R.id.textImage1);
        textImage2 = (TextView)findViewById(R.id.textImage2);
        textImage3 = (TextView)findViewById(R.id.textImage3);
        textImage4 = (TextView)findViewById(R.id.textImage4);
        textImage5 = (TextView)findViewById(R.id.textImage5);
        textImage6 = (TextView)findViewById(R.id.textImage6);

        btnPrev = (Button)findViewById(R.id.btnViewLogsPrev);
        btnNext = (Button)findViewById(R.id.btnViewLogsNext);
        btnCurrent = (Button)findViewById(R.id.btnViewLogsCurrent);

        btnPrint = (Button)findViewById(R.id.btnPrint);
        btnHOSRecap = (Button)findViewById(R.id.btnHOSRecap);
        btnComments = (Button)findViewById(R.id.btnComments);
        btnEmailLogs = (Button)findViewById(R.id.btnEmailLogs);
        btnViewLogs = (Button)findViewById(R.id.btnViewLogs);
        btnDutyStatus = (Button)findViewById(R.id.btn24HourDutyStatus);
        btnDashboard = (Button)findViewById(R.id.btnDashboard);

        // Steps one day back unless the earliest day of the window is already shown. The window is
        // recomputed first, so a day that fell out of it is reset to today before the check.
        btnPrev.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                DateTimeToday = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
                CalculateDateRange();

                // Plain string equality is used, so resumeDateString must be in the same format
                // that getDateOnlyAsString gives DateEarliest.
                if(!resumeDateString.equals(DateEarliest)){
                    resumeDateString = ETrackCertifiedUtilities.getDateOnlyAsString(resumeDateString, -1);
                    isViewingAll = false;
                }else{
                    return;
                }

                // Today always reloads through the dates request; past days go straight to
                // ProcessDLL, which may reuse the cached image.
                if(resumeDateString.equals(DateToday))
                    RetrieveDrivingImagesDates(resumeDateString);
                else
                    ProcessDLL(resumeDateString);
            }
        });

        // Steps one day forward and does nothing once today is shown, so the view never moves past
        // the current day.
        btnNext.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                DateTimeToday = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
                CalculateDateRange();

                if(!resumeDateString.equals(DateToday)){
                    resumeDateString = ETrackCertifiedUtilities.getDateOnlyAsString(resumeDateString, 1);
                    isViewingAll = false;
                }else{
                    return;
                }

                if(resumeDateString.equals(DateToday))
                    RetrieveDrivingImagesDates(resumeDateString);
                else
                    ProcessDLL(resumeDateString);
            }
        });

        // Jumps to today from any day and always reloads through the dates request, even if today
        // was already shown.
        btnCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimeToday = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
                CalculateDateRange();

                resumeDateString = DateToday;
                isViewingAll = false;
                RetrieveDrivingImagesDates(resumeDateString);
            }
        });

        btnPrint.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ViewLogsActivity.this, PrintActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Passes the path of the last written PNG, which is an empty string if no image
                // has been written yet.
                myIntent.putExtra("PrintImagePath",printImagePath);
                startActivity(myIntent);
            }
        });

        btnViewLogs.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Relaunches this screen through an intent rather than reloading in place.
                Intent myIntent = new Intent(ViewLogsActivity.this, ViewLogsActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            }
        });

        btnHOSRecap.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ViewLogsActivity.this, HosRecapActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Set before starting so that when this screen comes back, onResume keeps the
                // image already shown instead of reloading it.
                callingHOSRecap = true;
                startActivity(myIntent);
            }
        });

        btnEmailLogs.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ViewLogsActivity.this, SendDriverLogsActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            }
        });

        btnComments.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ViewLogsActivity.this, UpdateCommentsActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            }
        });

        btnDutyStatus.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ViewLogsActivity.this, DutyStatusActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            }
        });

        btnDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ViewLogsActivity.this, MainMenuActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                // Only the dashboard button also finishes this screen; the other navigation
                // buttons rely on CLEAR_TOP and the back stack.
                finish();
            }
        });

        SecureOperation.ifEnabledSetInvisible(eTrackMobileSharedPreferences, btnComments);
    }
    /**
     * Runs after onCreate and on each return to the screen. The LogDate extra is read only while
     * no day has been chosen, so a day picked with Prev or Next survives a pause.
     */
    @Override
    public void onResume(){
        super.onResume();
        Intent myData = getIntent();
        myScreenName = getString(R.string.GLOBAL_View_Logs);
        setHeader(myScreenName);
        if((resumeDateString == null) && (myData != null))
            resumeDateString = myData.getStringExtra("LogDate");

        if(!callingHOSRecap) {
            DateTimeToday = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
            CalculateDateRange();
            isViewingAll = false;
            // Reloads the stored day through the dates request after CalculateDateRange has pulled
            // it into the window.
            RetrieveDrivingImagesDates(resumeDateString);
        }

        // Cleared after the check so only the first resume after HOS recap skips the reload.
        callingHOSRecap = false;


    }
    /**
     * Recomputes DateToday and DateEarliest from DateTimeToday and pulls resumeDateString into the
     * window. DateEarliest is today offset by one minus the window size: with an 8-day window the
     * offset is -7, so the window covers today and the seven days before it. A null day, or one
     * before DateEarliest, becomes today; a later day is left unchanged.
     */
    private void CalculateDateRange(){
        DateToday = ETrackCertifiedUtilities.getDateOnlyAsString(DateTimeToday, 0);
        DateEarliest = ETrackCertifiedUtilities.getDateOnlyAsString(DateTimeToday,-1 * eTrackMobileSharedPreferences.getHOSDaysInWindow() + 1);

        if(resumeDateString == null)
            resumeDateString = DateToday;

        // Compared through getTime, so the check follows calendar order rather than string order.
        if(ETrackCertifiedUtilities.getDateFromString(DateEarliest).getTime() > ETrackCertifiedUtilities.getDateFromString(resumeDateString).getTime()) {
            resumeDateString = DateToday;
        }
    }
    /**
     * Clears all slots, then for a past day chooses between the cached image and a new fetch. The
     * cache is used only when the stored image and its LastUpdatedDateTime are both non-empty and
     * that timestamp equals the one stored in GetDrivingImagesDates for the same day and user.
     * Today never uses the cache. A cache hit draws at once; a miss shows progress and starts the
     * fetch task.
     */
    private void ProcessDLL(String pResumeDateString){
        ResetImages();

        String myMessage;
        boolean needsImage = true;

        if(isViewingAll)
            myMessage = getString(R.string.ViewLogs_Reading_All_Images);
        else
            myMessage = getString(R.string.ViewLogs_Reading_Images);

        if(!pResumeDateString.equals(DateToday)) {

            // Have the image been cached for the day?
            // Is the cached image out-of-date?
            // If true, need to go up to RETE and get the image
            Log.d(TAG, "Images: date not equal to today");

            SQLiteDatabase database;
            Cursor resultsImages;
            String imageString = "";
            String createdDateTime = "";

            database = this.database;
            // Parameterised by day and current user id, so each user's cached image is kept apart.
            resultsImages = database.rawQuery("SELECT * FROM GetDriverDailyLogViewDrivingDayImage WHERE DrivingDay = ?" + " AND UserID = ? ",
                    new String[]{pResumeDateString,eTrackMobileSharedPreferences.getCurrentUserID()}
            );

            // Only the first matching row is read; with no row both strings stay empty, which
            // forces a fetch.
            if (resultsImages.moveToFirst()) {
                imageString = resultsImages.getString(resultsImages.getColumnIndex("ImageOfDDL"));
                createdDateTime = resultsImages.getString(resultsImages.getColumnIndex("LastUpdatedDateTime"));

                if (imageString == null)
                    imageString = "";
                if (createdDateTime == null)
                    createdDateTime = "";

                Log.d(TAG, "Images: createdDateTime " + createdDateTime);
            }

            resultsImages.close();

            Cursor resultsDates;
            String lastUpdatedDateTime = "";

            database = this.database;
            // Prev and Next reach this for past days without a new dates request, so the
            // comparison uses whatever dates rows are already stored.
            resultsDates = database.rawQuery("SELECT * FROM GetDrivingImagesDates WHERE DrivingDay = ?" + " AND UserID = ? ",
                    new String[]{pResumeDateString,eTrackMobileSharedPreferences.getCurrentUserID()}
            );

            if (resultsDates.moveToFirst()){
                lastUpdatedDateTime = resultsDates.getString(resultsDates.getColumnIndex("LastUpdatedDateTime"));
                Log.d(TAG, "Images: lastUpdatedDateTime " + lastUpdatedDateTime);
            }

            resultsDates.close();

            // Example: a cached timestamp equal to the dates row's value gives a cache hit; any
            // difference, a missing dates row, or an empty image forces the fetch.
            if(!imageString.equals("") && !createdDateTime.equals("")){
                if(createdDateTime.equals(lastUpdatedDateTime)){
                    needsImage = false;
                }
            }

            if(!needsImage){
                Log.d(TAG, "Images: return ");
                // imageDate must be set before drawing, because the drawing routine reads the
                // cache row by this field and not by the argument.
                imageDate = pResumeDateString;
                processGetDriverDailyLogViewDrivingDayImage();
                // Closes the dialog that RetrieveDrivingImagesDates opened when the cache hit
                // follows that request.
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                return;
            }
        }

        Log.d(TAG, "Images: get new image");
        // Progress stays up until the fetch task, or for today the driver status task, closes it.
        progressDialog = ETrackCertifiedUtilities.progressDialogShow(myActivity, progressDialog, myMessage);

        getDriverDailyLogViewDrivingDayImage getDDL = new getDriverDailyLogViewDrivingDayImage();
        getDDL.execute(pResumeDateString);
    }

    /**
     * Shows progress and starts the dates request. The task reads resumeDateString itself, not the
     * argument passed here, so the field must already hold the day to load.
     */
    private void RetrieveDrivingImagesDates(String pResumeDateString){
        String myMessage;
        if(isViewingAll)
            myMessage = getString(R.string.ViewLogs_Reading_All_Images);
        else
            myMessage = getString(R.string.ViewLogs_Reading_Images);

        progressDialog = ETrackCertifiedUtilities.progressDialogShow(myActivity, progressDialog, myMessage);
        getDrivingImagesDates getDrivingImages = new getDrivingImagesDates();
        getDrivingImages.execute(pResumeDateString);
    }

    /**
     * Sends the viewed day and the window size to the GetDrivingImagesDates REST endpoint. Success
     * continues to ProcessDLL for resumeDateString; failure closes progress and may show a dialog.
     */
    class getDrivingImagesDates extends AsyncTask<String, Void, ArrayList<String>> {
        protected void onPostExecute(ArrayList<String> pReturn) {
            // The result list holds a message at index 0 and a code at index 1; only "." or ".D"
            // count as success.
            String returnMsg = pReturn.get(0);
            String returnCode = pReturn.get(1);

            boolean error = true;
            String myValue = ".";

            if (myValue.equals(returnMsg) || ".D".equals(returnMsg)) {
                error = false;
            }
            if(!error){
                ProcessDLL(resumeDateString);
            }else{
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                // An empty message is replaced with the generic HTTP error text. For connection
                // difficulties no dialog is shown, so the user sees only the progress dialog
                // closing.
                if (returnMsg.length() == 0) {
                    returnMsg = getString(R.string.GLOBAL_HTTP_ERROR);
                }
                if (!isConnectionDifficulty(returnMsg)) {
                    final AlertDialog myDialog = new AlertDialog.Builder(myActivity).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(),returnMsg));
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener () {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    } );
                    myDialog.show();
                }
            }
        }
        protected ArrayList<String>  doInBackground(String... arg0){
            String endPoint = "GetDrivingImagesDates";
            // Converts the day from MM/dd/yyyy to yyyy-MM-dd. The list order (endpoint, partner,
            // client, driver, day, window size) is the order BuildRestURL receives them.
            String TempDrivingDay = ETrackCertifiedUtilities.getDateTimeWithFormats(resumeDateString,
                    "MM/dd/yyyy",
                    "yyyy-MM-dd");

            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(driverID);
            parameterArrayList.add(TempDrivingDay);
            parameterArrayList.add(eTrackMobileSharedPreferences.getHOSDaysInWindow()+"");

            String url = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In getDrivingImagesDates: Url: " + url);
            ArrayList<String> resultArrayList = new ArrayList<String>();
            resultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
            return resultArrayList;
        }
    }

    /**
     * Hides every slot and clears its bitmap, so an earlier day's image never stays visible while
     * the next one loads; EnableSingleImage later shows slots again.
     */
    private void ResetImages(){
        ResetImage(imgDDL0,divider0, textImage0) ;
        ResetImage(imgDDL1,divider1, textImage1) ;
        ResetImage(imgDDL2,divider2, textImage2) ;
        ResetImage(imgDDL3,divider3, textImage3) ;
        ResetImage(imgDDL4,divider4, textImage4) ;
        ResetImage(imgDDL5,divider5, textImage5) ;
        ResetImage(imgDDL6,divider6, textImage6) ;
    }

    private void ResetImage(ImageView pImage, View pDivider, TextView pText){
        pText.setVisibility(View.GONE);
        pImage.setVisibility(View.GONE);
        pImage.setImageBitmap(null);
        pDivider.setVisibility(View.GONE);
    }

    /**
     * In the all-days mode currentDay picks slot 0 to 6, labelled with today or DateDay1 to
     * DateDay6; any other value changes nothing. In single mode a null bitmap writes the
     * unavailable message with imageDate into slot 0, whose image ResetImages has already cleared;
     * otherwise the text is cleared and the image set.
     */
    private void AssignBitmap(Bitmap pBitmap){
        if(isViewingAll) {
            if(currentDay == 0){
                textImage0.setText(DateToday);
                imgDDL0.setImageBitmap(pBitmap);
            }else if(currentDay == 1) {
                textImage1.setText(DateDay1);
                imgDDL1.setImageBitmap(pBitmap);
            }else if(currentDay == 2){
                textImage2.setText(DateDay2);
                imgDDL2.setImageBitmap(pBitmap);
            }else if(currentDay == 3){
                textImage3.setText(DateDay3);
                imgDDL3.setImageBitmap(pBitmap);
            }else if(currentDay == 4){
                textImage4.setText(DateDay4);
                imgDDL4.setImageBitmap(pBitmap);
            }else if(currentDay == 5){
                textImage5.setText(DateDay5);
                imgDDL5.setImageBitmap(pBitmap);
            }else if(currentDay == 6){
                textImage6.setText(DateDay6);
                imgDDL6.setImageBitmap(pBitmap);
            }
        }else{
            if(pBitmap == null)
                textImage0.setText(getString(R.string.ViewLogs_Image_Unavailable_Start) + " " + imageDate + " " + getString(R.string.ViewLogs_Image_Unavailable_End));
            else{
                textImage0.setText("");
                imgDDL0.setImageBitmap(pBitmap);
            }
        }
    }

    /**
     * Cuts the text at the last slash, so a date shaped MM/dd/yyyy becomes MM/dd; a string without
     * a slash comes back unchanged.
     */
    private String StripYear(String pDate){
        String returnString = pDate;
        if(!(returnString.lastIndexOf("/") < 0))
            returnString = returnString.substring(0, returnString.lastIndexOf("/"));
        return returnString;
    }

    private void EnableFirstImage(){
        EnableSingleImage(0);
    }

    /**
     * Reveals all seven slots once the all-days chain has drawn its last day.
     */
    private void EnableAllImages(){
        EnableSingleImage(0);
        EnableSingleImage(1);
        EnableSingleImage(2);
        EnableSingleImage(3);
        EnableSingleImage(4);
        EnableSingleImage(5);
        EnableSingleImage(6);
    }

    /**
     * Makes one slot's text, image and divider visible; an index outside 0 to 6 is ignored.
     */
    private void EnableSingleImage(int pIndex){

        if(pIndex == 0){
            textImage0.setVisibility(View.VISIBLE);
            imgDDL0.setVisibility(View.VISIBLE);
            divider0.setVisibility(View.VISIBLE);
        }else if(pIndex == 1){
            textImage1.setVisibility(View.VISIBLE);
            imgDDL1.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.VISIBLE);
        }else if(pIndex == 2){
            textImage2.setVisibility(View.VISIBLE);
            imgDDL2.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);
        }else if(pIndex == 3){
            textImage3.setVisibility(View.VISIBLE);
            imgDDL3.setVisibility(View.VISIBLE);
            divider3.setVisibility(View.VISIBLE);
        }else if(pIndex == 4){
            textImage4.setVisibility(View.VISIBLE);
            imgDDL4.setVisibility(View.VISIBLE);
            divider4.setVisibility(View.VISIBLE);
        }else if(pIndex == 5){
            textImage5.setVisibility(View.VISIBLE);
            imgDDL5.setVisibility(View.VISIBLE);
            divider5.setVisibility(View.VISIBLE);
        }else if(pIndex == 6){
            textImage6.setVisibility(View.VISIBLE);
            imgDDL6.setVisibility(View.VISIBLE);
            divider6.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws the cached row for imageDate and advances the all-days chain. ImageOfDDL is preferred,
     * and GraphOfDDL is used when the image string is null or empty; a missing row leaves both
     * empty. The Base64 text is decoded to bytes, turned into a bitmap, drawn, and written as the
     * print PNG.
     */
    private void processGetDriverDailyLogViewDrivingDayImage() {
        SQLiteDatabase database;
        Cursor results;
        String imageString = "";
        String graphString = "";
        boolean displayedImage = false;

        database = this.database;
        // Reads by imageDate and the current user, so callers must set imageDate first.
        results = database.rawQuery("SELECT * FROM GetDriverDailyLogViewDrivingDayImage WHERE DrivingDay = ?" + " AND UserID = ? ",
                new String[]{imageDate, eTrackMobileSharedPreferences.getCurrentUserID()}
        );
        Log.i("RESTU", "Date: "+imageDate);
        if (results.moveToFirst()) {
            imageString = results.getString(results.getColumnIndex("ImageOfDDL"));
            graphString = results.getString(results.getColumnIndex("GraphOfDDL"));
            if (imageString == null)
                imageString = "";
            if (graphString == null)
                graphString = "";
        }

        results.close();

        byte[] decodedString;
        Base64.decode(imageString, Base64.DEFAULT);

        if (!imageString.equals("")) {
            decodedString = Base64.decode(imageString, Base64.DEFAULT);
        } else {
            decodedString = Base64.decode(graphString, Base64.DEFAULT);
        }
        long decodedLength = decodedString.length;

            try {
                // BitmapFactory returns null for empty or undecodable bytes rather than throwing,
                // so an empty payload reaches AssignBitmap as null and shows the unavailable
                // message.
                Bitmap decodedBitMap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                AssignBitmap(decodedBitMap);
                printImagePath = WriteDecodedBitMap(decodedBitMap);
                displayedImage = true;
            }catch(Exception ex){
                String msg = ex.getMessage();
            }
        // Runs only if something in the try threw before displayedImage was set, so the user still
        // sees the unavailable text.
        if(!displayedImage)
            AssignBitmap(null);

        // In the all-days mode each drawing starts the fetch for the next day, whose onPostExecute
        // calls back here. Example: currentDay 0 becomes 1 and DateDay1 is fetched; after day 6 it
        // becomes 7 and all slots are shown.
        if(isViewingAll) {
            currentDay++;
            if (currentDay == 1)
                new getDriverDailyLogViewDrivingDayImage().execute(DateDay1);
            else if (currentDay == 2)
                new getDriverDailyLogViewDrivingDayImage().execute(DateDay2);
            else if (currentDay == 3)
                new getDriverDailyLogViewDrivingDayImage().execute(DateDay3);
            else if (currentDay == 4)
                new getDriverDailyLogViewDrivingDayImage().execute(DateDay4);
            else if (currentDay == 5)
                new getDriverDailyLogViewDrivingDayImage().execute(DateDay5);
            else if (currentDay == 6)
                new getDriverDailyLogViewDrivingDayImage().execute(DateDay6);
            else
                EnableAllImages();
        }else{
            // Single-day mode reveals only slot 0.
            EnableFirstImage();
        }
    }

    /**
     * Fetches one day's log data into the local cache, then draws it from there on the UI thread.
     */
    class getDriverDailyLogViewDrivingDayImage extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... params) {
            String drivingDayStart = params[0];
            ArrayList<String> resultArrayList;

            // "Today" in any letter case is mapped to DateToday before use.
            if (drivingDayStart.compareToIgnoreCase("Today") == 0)
                drivingDayStart = DateToday;

            // Set before the request so the drawing in onPostExecute reads the row for the day
            // just fetched.
            imageDate = drivingDayStart;

            resultArrayList = RestUtilities.CacheDDLDataSingle(getBaseContext(), drivingDayStart);

            return resultArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
            String returnMsg = pReturn.get(0);
            String returnCode = pReturn.get(1);

            boolean error = true;
            String myValue = ".";
            try {
                // Drawing runs inside the try, so an exception from it is swallowed; error is
                // already false by then, so the flow continues as a success.
                if (myValue.equals(returnMsg) || ".D".equals(returnMsg)) {
                    error = false;
                    processGetDriverDailyLogViewDrivingDayImage();
                }
            } catch (Exception ex) {
            }
            if (!error) {
                // For today the driver status request follows and closes progress itself; for
                // other days progress closes here.
                if(resumeDateString.equals(DateToday)){
                    new getDriverStatusDesignatedDriver().execute();
                } else {
                    progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                }
            } else {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                if (returnMsg.length() == 0) {
                    returnMsg = getString(R.string.GLOBAL_HTTP_ERROR);
                }
                if (!isConnectionDifficulty(returnMsg)) {
                    final AlertDialog myDialog = new AlertDialog.Builder(myActivity).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(),returnMsg));
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
                            new DialogInterface.OnClickListener () {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The return code is handled only when the user presses OK.
                                    RestUtilities.HandleReturnCode(returnCode, myActivity, eTrackMobileSharedPreferences);
                                }
                            });

                    myDialog.show();
                }
            }
        }
    }

    /**
     * Requests driver status with login name, device id and token; it runs only after today's
     * image fetch succeeds.
     */
    class getDriverStatusDesignatedDriver extends AsyncTask<String, Void, ArrayList<String>> {
        protected ArrayList<String>  doInBackground(String... arg0){
            String endPoint = "GetDriverStatusDesignatedDriver2";

            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(driverID);
            parameterArrayList.add(loginName);
            parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
            parameterArrayList.add(eTrackMobileSharedPreferences.getToken());
            String url = RestUtilities.BuildRestURL(parameterArrayList);
            // The URL carries the session token, so only the endpoint is logged
            Log.d(TAG, "In getDriverStatusDesignatedDriver: Endpoint: " + endPoint);
            ArrayList<String> resultArrayList = new ArrayList<String>();
            resultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
            return resultArrayList;
        }
        protected void onPostExecute(ArrayList<String> pReturn) {
            //Need to read return value.
            String returnMsg = pReturn.get(0);
            //Need to get any error message.
            String returnCode = pReturn.get(1);

            // Progress closes whatever the result, which ends the chain started for today.
            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

            boolean error = true;
            String myValue = ".";
            if (myValue.equals(returnMsg) || ".D".equals(returnMsg)) {
                error = false;
            }
            if (!error) {
                // The header is refreshed only on success.
                setHeader(myScreenName);
            }
        }
    }

    /**
     * Writes the bitmap as a PNG under a fixed name in the app's files directory and returns its
     * full path, or an empty string if any step throws.
     */
    private String WriteDecodedBitMap(Bitmap pBitmap) {
        String path = "";

        FileOutputStream out = null;
        try {
            File outputDir = getFilesDir();
            path = outputDir.getPath();
            File f = new File(path);
            boolean doesExist = f.exists();

            if (!doesExist) {
                f.createNewFile();
                doesExist = true;
            }
            // Because the name is fixed, each drawing overwrites the file, so only the most
            // recently drawn day is available for printing.
            path += "/PrintImageDDL.png";

            try {
                if (doesExist)
                    out = new FileOutputStream(path);
                else {
                    out = null;
                    path = "";
                }
                // PNG compression is lossless, so the quality value 100 does not change the
                // output.
                if (out != null)
                    pBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception ex) {
                ex.printStackTrace();
                path = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            path = "";
        } finally {
            // The stream is closed in finally, whether compression succeeded or not.
            try {
                if (out != null)
                    out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_logs, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }
}
