package com.ats.etrackcertified;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import com.ats.etrackcertified.directconnect.SQLiteDBS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Main screen activity; the static instance field lets the handler and other code reach the
 * current activity without a reference being passed in.
 */
public class ECMLinkMainActivity extends Activity{

	private SQLiteDatabase myDB;
	private DiagnosticsChecking myDiagnosticsChecking;
	
	public static ECMLinkMainActivity ecmlinkMainActivityInstance = null;
	private BluetoothAdapterPT30 myBTPT30;

	public TextView tvErrorMessage;

		
	public Button btnEnter;
	public TextView tvHeaderLineRight;
	public Button btnOutOfVehicle;
	
	public Button btnSetOdometer;
	private Button btnCheckUpgrade;
	private Button btnRestartUsbService;
	private TextView tvECMLinkFooter;
	public boolean outOfVehicleSelected=false;
	public boolean isActivityVisible=false;
	
	public Drawable buttonBackgroundDefault;

	       
	/**
	 * Handles messages posted from worker and service threads so that every view update runs on
	 * the thread that owns this handler; codes are matched by value only, so a sender and this
	 * switch must agree on each number.
	 */
	class MainHandler extends Handler {
		Bundle comLoopResults;
		/**
		 * Starts empty so the first trip update with any non-empty VIN shows the changed-VIN
		 * warning once.
		 */
		String vinPrevious = "";
		String handlerDoNotUseDateTimeUTC="";
		
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case 0: // do-not-use marker
				handlerDoNotUseDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
				Log.i("ECMLinkMainActivity", "MAIN_HANDLER_DO_NOT_USE");
				break;
			case 1: // vehicle data module not valid
				invalidApp();
				break;
			case 2: // vehicle data module valid
				Log.d("ECMLinkMainActivity", "handleMessage: run:Normal Status");
				AdapterUtilities.LaunchNormalMessage(ECMLinkMainActivity.getMainActivity(), buildNormalStatusMessageText());
				break;
			case 3: // error status
				Log.d("ECMLinkMainActivity", "handleMessage: run:Error Status");
				String errorMessage = (String) msg.obj;
				AdapterUtilities.LaunchErrorMessage(ECMLinkMainActivity.getMainActivity(), errorMessage);
				break;
			case 4: // show Out Of Vehicle button
				ecmlinkMainActivityInstance.btnOutOfVehicle.setVisibility(View.VISIBLE);
				ecmlinkMainActivityInstance.btnOutOfVehicle.setEnabled(true);
				break;
			case 5: // hide Out Of Vehicle button
				ecmlinkMainActivityInstance.btnOutOfVehicle.setVisibility(View.INVISIBLE);
				ecmlinkMainActivityInstance.btnOutOfVehicle.setEnabled(false);
				AdapterUtilities.SetOutofVehicleStatus(false);
				WirelessVehicleBusAdapter2.outOfVehicleSelected=false;
				break;
			case 6: // XTM / ECM mismatch
				String genxMismatchMessage = (String) msg.obj;
				AdapterUtilities.LaunchErrorMessage(ECMLinkMainActivity.getMainActivity(), genxMismatchMessage);
				break;
			case 7: // update footer
				if(isActivityVisible)
				{
					String myFooterLineText = buildECMLinkFooter();
					tvECMLinkFooter.setText(myFooterLineText);
				}
				break;
			// Codes 7 and 8 do the same work and only touch the footer while the activity is
			// visible.
			case 8:
				if(isActivityVisible)
				{
					String myFooterLineText = buildECMLinkFooter();
					tvECMLinkFooter.setText(myFooterLineText);
				}
				break;
			case 9: // show Set Odometer button
				ecmlinkMainActivityInstance.btnSetOdometer.setVisibility(View.VISIBLE);
				ecmlinkMainActivityInstance.btnSetOdometer.setEnabled(true);
				break;
			case 10: // hide Set Odometer button
				ecmlinkMainActivityInstance.btnSetOdometer.setVisibility(View.INVISIBLE);
				ecmlinkMainActivityInstance.btnSetOdometer.setEnabled(false);
				break;
			case 11: // update right header line
				String errorMessageLR = (String) msg.obj;
				tvHeaderLineRight.setText (errorMessageLR);
				break;
			case 23:
				Toast.makeText(ecmlinkMainActivityInstance,"PL2303 Service onCreate confirmed!",Toast.LENGTH_SHORT).show();
				break;
			case 22:
				Toast.makeText(ecmlinkMainActivityInstance,"PL2303 Service onStartCommand confirmed!",Toast.LENGTH_SHORT).show();

				break;
			case 2001: // message from the Bluetooth PT30 communication thread
				// Either way the PT30 adapter ends up handled; when none exists yet it is fetched
				// and the normal launch sequence runs instead of processing the result.
				if(myBTPT30 !=null ){
					myBTPT30.processRequestResult();
				}else{
					ecmlinkMainActivityInstance.myBTPT30 = BluetoothAdapterPT30.getInstance(ecmlinkMainActivityInstance,myDB);
					ecmlinkMainActivityInstance.launchMainActivityOperationNormal();
				}
				
				break;
			case 2002: // valid result from the Bluetooth PT30 communication thread
				String obj = (String) msg.obj;

				if(myBTPT30 !=null ){
					myBTPT30.Start();
				}else{
					ecmlinkMainActivityInstance.myBTPT30 = BluetoothAdapterPT30.getInstance(ecmlinkMainActivityInstance,myDB);
					ecmlinkMainActivityInstance.launchMainActivityOperationNormal();
				}

				
				break;
			case 12: // show Check For Updates button
				ecmlinkMainActivityInstance.btnCheckUpgrade.setVisibility(View.VISIBLE);
				ecmlinkMainActivityInstance.btnCheckUpgrade.setEnabled(true);
				break;
			case 13: // hide Check For Updates button
				ecmlinkMainActivityInstance.btnCheckUpgrade.setVisibility(View.INVISIBLE);
				ecmlinkMainActivityInstance.btnCheckUpgrade.setEnabled(false);
				
				break;
			case 14: // clear the USB restart UI
				getMainActivity().btnRestartUsbService.clearAnimation();
 				getMainActivity().setButtonBackgroundDrawable(btnRestartUsbService,getMainActivity().buttonBackgroundDefault);
 				getMainActivity().btnRestartUsbService.setVisibility(View.GONE);
 				
 				AdapterUtilities.LaunchNormalMessage(ECMLinkMainActivity.getMainActivity(), buildNormalStatusMessageText());
				break;
			case 15: // show the USB restart UI
		 		String restartText = getMainActivity().btnRestartUsbService.getText().toString();
	 			AdapterUtilities.animatedTextViewSetText(getMainActivity().btnRestartUsbService, restartText);
	 			getMainActivity().btnRestartUsbService.setBackgroundColor(getMainActivity().getResources().getColor(R.color.MalfunctionRed));
	 			getMainActivity().btnRestartUsbService.setVisibility(View.VISIBLE);
	 			
	 			AdapterUtilities.LaunchErrorMessage(ECMLinkMainActivity.getMainActivity(), "USB Disconnected!");
	 			break;
			case 16:
	 			Toast.makeText(ecmlinkMainActivityInstance, "Re-Start USB completed.", Toast.LENGTH_SHORT).show();
				break;
			case 24:
 				Toast.makeText(ecmlinkMainActivityInstance, "Re-start USB successful", Toast.LENGTH_SHORT).show();
				break;
		    case 101: // update trip values
		    	// The bundle must carry Odometer, VIN, RPM, SpeedImperial and SpeedMetric; a
		    	// missing RPM or speed string makes parseDouble throw inside the handler.
		    	comLoopResults = (Bundle) msg.obj;
		            
		    	double HOS_Odometer = comLoopResults.getDouble("Odometer");
		         Log.d("ECMLinkMainActivity","Odometer: " + HOS_Odometer);
		         
		         String vin = comLoopResults.getString("VIN");
		         // A null VIN throws here, because equals is called on the previous VIN and
		         // compared with the new one.
		         if (!vinPrevious.equals(vin)) {
		                 AlertDialog myDialog = new AlertDialog.Builder(ECMLinkMainActivity.this).create();
		                 myDialog.setMessage(getString(R.string.GLOBAL_VINChanged_Warning));
		                 myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener()
		                 {
		                         @Override
		                         public void onClick(DialogInterface dialog, int which)
		                         {
		                         }
		                 });
		                 myDialog.show();
		         }
		         Log.d("ECMLinkMainActivity","VIN: " + vin);
		         // Stored after the check so the warning fires only on a change, not on every
		         // update.
		         vinPrevious = vin;
		         
		         String rpm = comLoopResults.getString("RPM");
		         // The parsed values are discarded; the calls only make a non-numeric RPM or speed
		         // throw.
		         Double.parseDouble(rpm);
		         Log.d("ECMLinkMainActivity","RPM: " + rpm);
		         
		         String speedImperial = comLoopResults.getString("SpeedImperial");
		         Double.parseDouble(speedImperial);
		         Log.d("ECMLinkMainActivity","Speed Imperial: " + speedImperial);
		         
		         String speedMetric = comLoopResults.getString("SpeedMetric");
		         Log.d("ECMLinkMainActivity","Speed Metric: " + speedMetric);
		         

		            
		            break;
			case 1000:
				String sunTechMessage = (String) msg.obj;
				// An empty message clears the error text; any other text is appended, so messages
				// build up until an empty one arrives.
				if(sunTechMessage.equalsIgnoreCase("")){
					tvErrorMessage.setText("");
				}else{
					tvErrorMessage.append(sunTechMessage);
				}
				tvErrorMessage.setVisibility(View.VISIBLE);
				break;	
			case 2000: // diagnostics done
				String myReturn = (String) msg.obj;
				// An empty result means diagnostics passed; diagnostics checking starts before the
				// PT30 adapter, and myBTPT30 must already be set here or Start throws.
				if(myReturn.equalsIgnoreCase("")){
					myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", ECMLinkMainActivity.this);
					
					myDiagnosticsChecking.start();
					
					myBTPT30.Start();
				}else{
					tvErrorMessage.setText(myReturn);
				}
				
				break;
			default:
				break;
			}

		}
	}
	
	/*	 
	 * Description: reads ATSRGeoSL2.txt from the Downloads folder into the ATSRGeoSL2 table
	 *   
	 */	
	private class DownLoadRGeoFile extends AsyncTask<Void, Void, Void> {
		
				@Override
				protected Void doInBackground(Void... params) {
					Thread.currentThread().setName("DownLoadRGeoFile");
					
					
					// The database is taken from the application object rather than opened here,
					// and is also stored on the activity for later use.
					ECMLinkMainActivity.this.myDB=AdapterUtilities.getETrackECMLinkApplication().getDatabase();
					
					new ATSControlRecord(myDB);
					
					File myFolder   = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS); 
		            
		            // list() returns null when the folder cannot be read, hence the guards before
		            // the loop.
		            String[] list = myFolder.list();
		            Log.e("FILES", String.valueOf(list != null ? list.length : 0));
		            
		            if(list != null){
		                for(int i = 0; i < list.length; i++){
		                   Log.e("FILE:", list[i]);
		                }
		            }

		            File file = new File(myFolder, "ATSRGeoSL2.txt");
					
					BufferedReader br;
					try {
						String line;
						int cnt = 0;
						br = new BufferedReader(new FileReader(file));
						
			            // All inserts share one transaction so the file loads as a single commit
			            // instead of one per row.
			            myDB.beginTransaction();
						while ((line = br.readLine()) != null) {
						   // use comma as separator
						    String[] columns = line.split(",");
						    
							// Rows need at least five fields: latitude, longitude, city, state and
							// direction; shorter lines are skipped silently and fields past the
							// fifth are ignored.
							if(columns.length > 4){
								// A bad number only drops its own row; the loop and the
								// transaction carry on.
								try {
									double SLLatitude2 = Double.parseDouble(columns[0]);
									double SLLongitude2 = Double.parseDouble(columns[1]);
									String SLGPSCity = columns[2];
									String SLGPSState = columns[3];
									String SLDirection = columns[4];
									cnt++;
									Log.i("READING FILE", "" + cnt + " || " + SLLatitude2 + " || " + SLLongitude2 + " || " + SLGPSCity + " || " + SLGPSState + " || " + SLDirection);
									
						            //Insert the row into the ATSRGeoSL2 table
						            final SQLiteStatement myStmt3;
						            
						            // The statement is compiled again for every row.
						            myStmt3 = myDB.compileStatement("INSERT INTO ATSRGeoSL2 ( SLLatitude2 ,SLLongitude2 ,SLGPSCity ,SLGPSState ,SLDirection )  VALUES( ?, ?, ?, ?, ?)");
						            myStmt3.bindDouble(1, SLLatitude2);
						            myStmt3.bindDouble(2, SLLongitude2);
						            myStmt3.bindString(3, SLGPSCity);
						            myStmt3.bindString(4, SLGPSState);
						            myStmt3.bindString(5, SLDirection);
						            
						            myStmt3.execute();
								} catch (Exception e) {
									Log.i("READING FILE", "Exception = " + e);
								}
				            }
						 
						}
						// Reached only if reading finishes; an IOException inside the loop skips
						// these lines, leaving the transaction open and the reader unclosed.
						myDB.setTransactionSuccessful();
						myDB.endTransaction();
						br.close();
						int myCount = 0;
						
							//Test To see if Insert worked correctly
							String mySQL=" SELECT Count(*) as Count FROM ATSRGeoSL2";
							// COUNT(*) always returns one row, so the count check is a guard; the
							// logged total includes rows already in the table before this load.
							Cursor myCursor = myDB.rawQuery(mySQL, null);
							
							if(myCursor.getCount()==1)
							{ //Cursor successful
								myCursor.moveToFirst();
								myCount = myCursor.getInt(myCursor.getColumnIndex("Count"));
							}
							Log.i("READING FILE", "count = " + myCount);
						
							myCursor.close();

					} catch (IOException e) {
						
					}

					return null;
				}
	}
	/* Description: the Done key presses the Enter button
	 * 
	 */
	private class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
		
		
	
		@Override
		//-------------------------------------------------------------------------------------------
		//  Function Name: onEditorAction
		//	Description: Done Key presses the Enter button
		//	Return: true if event is handled
		//-------------------------------------------------------------------------------------------
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			// Returns false for any other action so the editor keeps its default handling.
			boolean handled = false;
			if (actionId == EditorInfo.IME_ACTION_DONE)
			{
	        	btnEnter.performClick();
	            handled = true;
			}
			
			return handled;
		}
	}
}
