/*
 * Checks that a requested image file can be printed over Bluetooth and, after the user confirms,
 * sends it to a paired mobile printer through the printer SDK. Each onResume clears the status
 * text and reruns performPrintRequest. That method checks in turn that the file exists, that a
 * Bluetooth adapter is present and enabled, and that exactly one paired device matches a supported
 * model prefix; the first failing check appends a message and stops. On confirmation, the file
 * path and printer name go to PrintFunction, which prints off the UI thread and returns an
 * error-code name that onPostExecute turns into a status line. The header manager is started in
 * onCreate and interrupted in onDestroy.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.brother.ptouch.sdk.Printer;
import com.brother.ptouch.sdk.PrinterInfo;
import com.brother.ptouch.sdk.PrinterStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PrintActivity extends BaseActivity {

	// Logcat tag
	private static final String LOG_TAG = "PrintActivity";

	
	/**
	 * Name of the single matched printer; it is set just before the confirmation dialog is built
	 * and is read both by the dialog message and by the OK handler that starts printing.
	 */
	String printerName = "";
	private TextView tvStatus = null;
	/**
	 * Set from the PrintImagePath extra in onCreate and read by every print request that onResume
	 * triggers.
	 */
	private String filePath = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);

        //get screen controls
        tvHeaderWelcome = (TextView)findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus = (TextView)findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle = (TextView)findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime = (TextView)findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver = (TextView)findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver = (TextView)findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue = (TextView)findViewById(R.id.tvFMCSAValue);

        
        // The header manager gets the header views, then the timezone abbreviation and preferences
        // below, before start is called.
        mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus,
        				tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver,tvHeaderCoDriver,tvHeaderFMCSAValue,61);

        String timezoneAbbreviation = eTrackMobileSharedPreferences.getDriverTZAbbreviation();
        mySHM.setTimezoneAbbreviation(timezoneAbbreviation);
        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
        mySHM.start();	
		
		// Must be found here, before onResume, because performPrintRequest clears and writes this
		// view on every resume.
		tvStatus = (TextView) findViewById(R.id.tvStatus);	
		
		//get the filename path from the Intent
		filePath = getIntent().getStringExtra("PrintImagePath");
	}
	
    @Override
    public void onResume() {
        super.onResume();
        myScreenName = getString(R.string.PrintActivity_ActivityScreenName);
        setHeader(myScreenName);
        
        // Runs on every resume, so coming back to this screen repeats all the checks and, when one
        // printer is found, shows the confirmation dialog again.
        performPrintRequest();
    }
       	
    /**
     * CLEAR_TOP drops any activities above an existing logs screen, and finish removes this one,
     * so print screens do not pile up in the task.
     */
    public void btnViewLogs_OnClick(View view) {
    	Intent intent = new Intent(this, ViewLogsActivity.class);
    	//flags, we should not have same activity stacked in task
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
    	finish();
    }
    
    /**
     * Same pattern as btnViewLogs_OnClick, returning to the main menu instead.
     */
    public void btnDashboard_OnClick(View view) {
    	Intent intent = new Intent(this, MainMenuActivity.class);
    	//flags, we should not have same activity stacked in task
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
    	finish();
    }
    
    
    private void performPrintRequest(){
		// first make sure all the requirements are satisfied
    	boolean displayDetailStatus = false;
		
    	// The Append helpers only add to the current text, so clearing first keeps lines from
    	// earlier resumes from piling up.
    	tvStatus.setText("");
    	if (displayDetailStatus){
    		AppendStatusTextWithNewLine("Requested file to print: " + filePath);
    		AppendStatusTextWithNewLine("");
    		AppendStatusText("Check to see if file exists...");
    	}
        //check to see if we have a file to print
    	boolean result = CheckIfPrintFileExists(filePath);
    	if (result == false){
    		AppendStatusTextWithNewLine("File not found!");
    	}
    	else{
    		if (displayDetailStatus){
    			AppendStatusTextWithNewLine(getString(R.string.GLOBAL_OK));
    	    	AppendStatusText("Checking fileSize...");
    			//if we get here, a file exists, check its size
    			File file = new File(filePath);
    			// Whole kilobytes by integer division: a 5000-byte file gives 5000/1024 = 4, shown
    			// as 4K.
    			int file_size = Integer.parseInt(String.valueOf(file.length()/1024));
    			AppendStatusTextWithNewLine(String.valueOf(file_size) + "K");
    			AppendStatusText("Check device for Bluetooth...");
    		}
           
            //check to see if we have a bluetooth adapter on the device
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter returns null on a device without Bluetooth, so that case is tested
            // before isEnabled is called on it.
            if (bluetoothAdapter == null) {
                	AppendStatusTextWithNewLine(getString(R.string.GLOBAL_BluetoothAdapterNotFound));            		
            }
            else if (bluetoothAdapter.isEnabled() == false){
        		AppendStatusTextWithNewLine(getString(R.string.GLOBAL_BluetoothAdapterNotEnabled));        			
        	}
           	else{
           		if (displayDetailStatus){
           			AppendStatusTextWithNewLine(getString(R.string.GLOBAL_OK));
           			AppendStatusText("Check for supported printer...");
           		}
           		
               	//check to see if we have a supported mobile printer paired with this device
        		List<BluetoothDevice> supportedPrinters = getMobilePrintersSupported(bluetoothAdapter);
        		// Exactly one match is required; with none or several, the user only gets a
        		// message and nothing prints, since this screen offers no way to choose a printer.
        		if (supportedPrinters.size() == 0){
        			AppendStatusTextWithNewLine(getString(R.string.PrintActivity_NoPairedSupportedPrinterFound));  			 
        		}
        		else if (supportedPrinters.size() > 1){
        			AppendStatusTextWithNewLine(getString(R.string.PrintActivity_MultipleSupportedPrintersFound));    				
        		}
        		else{
        			if (displayDetailStatus){
        				AppendStatusTextWithNewLine(getString(R.string.GLOBAL_OK));       			
        			} 
        			
                	if (supportedPrinters.size() == 1){
            			//send print to this printer
                		printerName = supportedPrinters.get(0).getName();
            			// The dialog cannot be cancelled, so the user must press a button. The OK
            			// label sits on the negative button and starts printing, while the Cancel
            			// label sits on the positive button and finishes the activity.
            			new AlertDialog.Builder(activity)
            			.setNegativeButton(activity.getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener(){
            				// Shows the progress dialog before starting the task; onPostExecute
            				// dismisses it whatever the outcome.
            				public void onClick(DialogInterface dialog, int which) {
            					
            					//show progress dialog
            					progressDialog = ETrackCertifiedUtilities.progressDialogShow(PrintActivity.this, progressDialog, 
            						PrintActivity.this.getString(R.string.GLOBAL_PleaseWait));
            					//perform print here
            					String [] args = new String [2];
            					// The task reads the path from position 0 and the printer name
            					// from position 1, so this order must match doInBackground.
            					args[0] = filePath;
            					args[1] = printerName;
            					new PrintFunction().execute(args);

            				}})
            				.setPositiveButton(activity.getString(R.string.GLOBAL_CANCEL), new DialogInterface.OnClickListener(){
            					public void onClick(DialogInterface dialog, int which) {
            						//cancel and return to the calling activity
            						finish();
            						
            					}})

            			.setMessage(String.format(getResources().getString(R.string.PrintActivity_ConfirmPrintRequest), printerName))

            			.setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).show();
                	}
        		}
           	}    		
    	}
     }
    
    /**
     * Filters the adapter's bonded devices through isDeviceSupportedMobilePrinter, keeping the
     * set's iteration order. With no bonded devices the list is empty, which the caller reports as
     * no supported printer.
     */
    private List<BluetoothDevice> getMobilePrintersSupported(BluetoothAdapter pBluetoothAdapter){
    	//returns a List of BluetoothDevices that are supported Mobile Printers
    	
    	List<BluetoothDevice> returnList = new ArrayList<BluetoothDevice>();
       
    	//get the list of devices that are paired to this device
    	Set<BluetoothDevice> pairedDevices = pBluetoothAdapter.getBondedDevices();
       
    	//if there are paired devices
        if (pairedDevices.size() > 0) {
            //loop through each device
            for (BluetoothDevice device : pairedDevices) {
            	String s = device.getName() + " - " + device.getAddress();

                if (isDeviceSupportedMobilePrinter(device)){
                	returnList.add(device);
                }
            }
        }
       
    	return returnList;
    }
    
    /**
     * Matches by name prefix, ignoring case, so "pj-762xyz" counts as a PJ-762. A device with no
     * name is never matched.
     */
    private boolean isDeviceSupportedMobilePrinter(BluetoothDevice btDevice){
    	boolean bReturnValue = true;
    	
    	//supportedMobilePrinters lists any Mobile Printers that are supported
    	//Use this in the "isDeviceSupportedMobilePrinter" method to determine if the BTDevice is supported

    	String [] supportedMobilePrinters = {"PJ-662", "PJ-762"};
    	
    	for (String supportedPrinter : supportedMobilePrinters){
    		// Both sides are upper-cased before the prefix test. This prefix list must stay in
    		// step with the model selection in PrintFunction, which rejects any name matching
    		// neither of its prefixes.
    		if((btDevice.getName() != null) && (btDevice.getName().toUpperCase().startsWith(supportedPrinter.toUpperCase()))){		
    			return bReturnValue;
    		}
    	}
    	
    	bReturnValue = false;
	
    	return bReturnValue;
    }
    
    /**
     * Only tests that something exists at the path; a directory there also passes.
     */
    private boolean CheckIfPrintFileExists(String filePathToCheck){
    	boolean bReturnValue = false;
    	File file = new File(filePathToCheck);
    	
    	bReturnValue = file.exists();
    	
    	return bReturnValue;
    }
    
    private void AppendStatusText(String text) {
        // Builds the new text from the view's current text, so callers that want a line break must
        // use AppendStatusTextWithNewLine.
        String tempString = tvStatus.getText() + text;
        tvStatus.setText(tempString);
    }
    
    private void AppendStatusTextWithNewLine(String text) {
    	// Uses the platform line separator, which on Android is a newline.
    	AppendStatusText(text + System.getProperty("line.separator"));
    }  
    
	/**
	 * Takes the file path and the printer's Bluetooth name, prints in the background, and returns
	 * a status string that onPostExecute shows on the UI thread.
	 */
	private class PrintFunction extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String returnString = "";

			Printer myPrinter = null;
	        // Takes file name as parameter in background thread

			try{
		        // Both arguments are trimmed, so spaces around the name do not break the prefix
		        // match below.
		        String filenamePath = params[0].trim();
		        String btDeviceName = params[1].trim();
		        
		 	    String sdCardDir = Environment.getExternalStorageDirectory().toString();
		        
	            myPrinter = new Printer();
	            
	            PrinterInfo settings = new PrinterInfo();
	            // Set printer model
	    
	            if (btDeviceName.toUpperCase().startsWith("PJ-662")){
	                settings.printerModel = PrinterInfo.Model.PJ_662;
	            }
	            else if (btDeviceName.toUpperCase().startsWith("PJ-762")){
	                settings.printerModel = PrinterInfo.Model.PJ_762;           	
	            }
	            else{//any other IDs........
	            	returnString = String.format(getResources().getString(R.string.PrintActivity_AttemptToPrintToUnsupportedModel), btDeviceName);
	            	return returnString;
	            }

	            // The settings are applied to the printer before the Bluetooth adapter is set and
	            // communication starts.
	            settings.port = PrinterInfo.Port.BLUETOOTH;

	            // Set the print settings to the printer
	            myPrinter.setPrinterInfo(settings);

	            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	            myPrinter.setBluetooth(bluetoothAdapter);
	            
	            myPrinter.startCommunication();
	            
	            PrinterStatus status = myPrinter.printFile(filenamePath);   //Do the printing...
	            
	            // The error-code enum name becomes the result, for example ERROR_NONE on success,
	            // and onPostExecute compares it as text.
	            returnString = status.errorCode.name(); 
			}
			catch (Exception e)
			{
				// An exception yields a message string instead of an error-code name, so
				// onPostExecute shows it through its unexpected-code branch.
				returnString = "Unexpected Exception printing DDL log: " + e.getMessage();
				Log.e(LOG_TAG, returnString);
	            e.printStackTrace();				
			}
			finally{
	        	try
	        	{
	        		// Runs on every exit from the try block, including the early return for an
	        		// unknown model; a failure here is only logged and does not change the result.
	        		myPrinter.endCommunication();
	            }
	            catch (Exception e)
	            {
	            	Log.i(LOG_TAG, "Unexpected Exception on '.endCommunication: " + e.getMessage());
	            	e.printStackTrace();

	            }
			}
			
			return returnString;
			
		}
			
        /**
         * Runs on the UI thread, so it can write to tvStatus. Matches ignore case, and an empty
         * result also counts as success.
         */
        protected void onPostExecute(String pReturnString) {
        	String resultString = "";
        	
        	try{
	        	if ((pReturnString.equalsIgnoreCase("ERROR_NONE"))
	        	 ||(pReturnString.equalsIgnoreCase(""))){
	        		resultString = getString(R.string.PrintActivity_PrintRequestSuccessful);
	        	}
	        	else if (pReturnString.equalsIgnoreCase("ERROR_BROTHER_PRINTER_NOT_FOUND")){
	        		resultString = String.format(getResources().getString(R.string.PrintActivity_PrintRequestUnsuccessful),
	        				getString(R.string.PrintActivity_Brother_Error_ERROR_BROTHER_PRINTER_NOT_FOUND));
	        	}
	        	else {
	        		resultString = getString(R.string.PrintActivity_PrintRequestUnexpectedErrorCode) + pReturnString;
	        	}
	        	
	        	//Write the result to the display window
	        	AppendStatusTextWithNewLine(resultString);
        	}			
	        catch (Exception e)
	        {
	        	String tempString = "Unexpected Exception: " + e.getMessage();
	        	Log.e(LOG_TAG, tempString);
	        	e.printStackTrace();
	        }
	        finally {
				//dismiss progress dialog
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);			        	
	        }
        }
	}
	
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts the header manager started in onCreate; the null check covers a destroy that
        // happens before it was created.
        if (mySHM != null){

        	mySHM.interrupt();
        }
    }
}
