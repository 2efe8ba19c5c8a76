/*
 * Captures the device log and ships it off the device. Every entry point funnels into
 * extractLogToFile with a request type, "Manual" or "Auto". That method runs logcat and writes a
 * short device header plus the log output to a timestamped text file under external storage, then
 * uploads the file by FTP through logFtp. The upload result is an empty string on success, or the
 * message of the last stage that failed; it is shown as a toast on the UI thread when an activity
 * is given and toasts are wanted. The return value is the local file path, or an empty string if
 * writing the file failed.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.ats.etrackcertified.directconnect.SQLiteDBS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class LogCatter {
	
	/** FTP server (host and port) the log goes to; settable, e.g. "127.0.0.1" and a local port. */
	public static String ftpServerName = "ftp.logs.example";
	public static int ftpServerPort = 21;
	private static final String ftpTargetFolder = "/logs/ETrackCertifiedPlus";
	private static final String androidTargetFolder = "/ETrackCertified/"; 
	private static final String ftpUserName = "FTP_USER_PLACEHOLDER";
	private static final String ftpUserPassword = "FTP_PASSWORD_PLACEHOLDER";
	
	private static final String LOG_TAG = "LogCatter";

	/**
	 * Overloads without an activity pass null and false, so they never show a toast; overloads
	 * that take an activity toast by default.
	 */
	public static String handleLogCatRequest(Activity activity) {
		
		// Uses the activity's base context for the package and file lookups, and the activity
		// itself for the toast.
		return LogCatter.handleLogCatRequestType(activity.getBaseContext(), "Manual", activity, true);
		
	}	
	
	public static String handleLogCatRequestTypeManual(Context context) {
		
		return LogCatter.handleLogCatRequestType(context, "Manual", null, false);
		
	}	
	
	public static String handleLogCatRequestTypeManual(Context context, Activity activity) {
		
		return LogCatter.handleLogCatRequestType(context, "Manual", activity, true);
		
	}	
	
	public static String handleLogCatRequestTypeManual(Context context, Activity activity, boolean SendInToastMessage) {
		
		return LogCatter.handleLogCatRequestType(context, "Manual", activity, SendInToastMessage);
		
	}	
	
	public static String handleLogCatRequestTypeAuto(Context context) {
		
		return LogCatter.handleLogCatRequestType(context, "Auto", null, false);
		
	}	
	
	public static String handleLogCatRequestTypeAuto(Context context, Activity activity) {
		
		return LogCatter.handleLogCatRequestType(context, "Auto", activity, true);
		
	}	
	
	public static String handleLogCatRequestTypeAuto(Context context, Activity activity, boolean SendInToastMessage) {
		
		return LogCatter.handleLogCatRequestType(context, "Auto", activity, SendInToastMessage);
		
	}	
	
	public static String handleLogCatRequestType(Context context, String LogCatRequestType, final Activity activity, final boolean SendInToastMessage) {
		
		return LogCatter.extractLogToFile(context, LogCatRequestType, activity, SendInToastMessage);
		
	}	
	
	private static String extractLogToFile(Context context, String logCatCallType, final Activity activity, boolean SendInToastMessage) {
	    
	    PackageManager manager = context.getPackageManager();
	    PackageInfo info = null;
	    try {
	        // A lookup failure is ignored and leaves info null, which the header then writes as
	        // "(null)".
	        info = manager.getPackageInfo (context.getPackageName(), 0);
	    } catch (PackageManager.NameNotFoundException e2) {
	    }

	    String model = Build.MODEL;
	    // Prefixes the manufacturer unless the model already starts with it: maker "Acme" and
	    // model "X1" give "Acme X1", while model "Acme X1" is left as is.
	    if (!model.startsWith(Build.MANUFACTURER))
	        model = Build.MANUFACTURER + " " + model;

	    // Make file name - the log file is saved to external storage
	    String LogCatBase = Environment.getExternalStorageDirectory() + androidTargetFolder;
	    	    
	    // Spaces, colons and dots in the UTC time string become underscores, so a time part shaped
	    // "hh:mm:ss.fff" becomes "hh_mm_ss_fff".
	    String LogCatRootFileName = SQLiteDBS.GetCurrentUTCdatetimeAsString();
	    
	    LogCatRootFileName = LogCatRootFileName.replace(" ", "_");
	    LogCatRootFileName = LogCatRootFileName.replace(":", "_");
	    LogCatRootFileName = LogCatRootFileName.replace(".", "_");
	    
	    String rawDeviceID = AdapterUtilities.getETrackECMLinkApplication().gDeviceID;
	    String ECMLinkAppVersion = String.valueOf(AdapterUtilities.getETrackECMLinkApplication().versionCode);
	    
	    // The name also carries the device ID and the ECMLink version code from the adapter
	    // application, then "_Manual" or "_Auto" and ".txt". An empty type adds no suffix.
	    LogCatRootFileName = "LogCat_" + LogCatRootFileName + "_" + rawDeviceID + "_" + ECMLinkAppVersion;
	    
	    String calledByPrefix = "";
	    
	    if (!logCatCallType.equalsIgnoreCase(""))
	    	calledByPrefix = "_" + logCatCallType;
	    
	    LogCatRootFileName += calledByPrefix.replace(" ", "");
	    LogCatRootFileName += ".txt";
	    
	    String LogCatFullBaseFileName = LogCatBase + LogCatRootFileName;
	    
	    File mFile = new File(LogCatFullBaseFileName);
	    
	    File mFolder = new File(LogCatBase);
	    // If the folder cannot be created, the FileWriter below fails to open the file with an
	    // IOException, which takes the failure path.
	    mFolder.mkdirs();

	    InputStreamReader reader = null;
	    FileWriter writer = null;
	    
	    try
	    {
	        // Read the log
	    	String commandToExecute;
	    	
	    	// On API 15 and lower the filter keeps verbose output from the tags MyApp, dalvikvm
	    	// and System.err and silences every other tag (*:s); newer versions take the full
	    	// dump. -d makes logcat print the buffer and exit, so the read loop below reaches end
	    	// of stream.
	    	if (Build.VERSION.SDK_INT <= 15)
	    		commandToExecute = "logcat -d -v threadtime MyApp:v dalvikvm:v System.err:v *:s";
	    	else
	    		commandToExecute = "logcat -d -v threadtime";
	    	
	        Process process = Runtime.getRuntime().exec(commandToExecute);
	        reader = new InputStreamReader(process.getInputStream());
	        
	        // Write to logFile
	        writer = new FileWriter(mFile);
	        writer.write("Android version: " +  Build.VERSION.SDK_INT + "\n");
	        writer.write("Device: " + model + "\n");
	        writer.write("Device ID: " + AdapterUtilities.getETrackECMLinkApplication().gDeviceID + "\n");
	        writer.write("App version: " + (info == null ? "(null)" : info.versionCode) + "\n");
	        writer.write("Request Type: " + logCatCallType + "\n");
	        
	        // Copies in chunks of up to 10000 chars until read returns -1.
	        char[] buffer = new char[10000];
	        do 
	        {
	            int n = reader.read (buffer, 0, buffer.length);
	            if (n == -1)
	                break;
	            writer.write (buffer, 0, n);
	            
	        } while (true);
	        
	        reader.close();
	        writer.close();
	        
	    }
	    catch (IOException e)
	    {
	    	
	    	// An empty path tells the caller no file was produced, and returning here skips the
	    	// upload.
	    	LogCatFullBaseFileName = "";
	    	
	    	if (writer != null) {
	            try {
					writer.close();
				} catch (IOException e1) {
					e.printStackTrace();
				}
	    	}	

	    	if (reader != null) {
	            try {
					reader.close();
				} catch (IOException e1) {
	    			e.printStackTrace();
				}
	    	}	

			return LogCatFullBaseFileName;
	    }
	    
	    // for a successful LogCat: upload it, then report the result on the UI thread
        try {
        	
	        if (LogCatFullBaseFileName.length() != 0) {
	        	
	        	// The upload runs on the calling thread. Its result is final so the Runnable can
	        	// read it.
	        	final String resultForException = logFtp(mFile, LogCatRootFileName);
	        	
	        	if (SendInToastMessage && (activity != null)) {
	        	 
		            activity.runOnUiThread(new Runnable() {
		            	
						@Override
						public void run() {
							
							// An empty result means every FTP stage succeeded.
							if (resultForException.equalsIgnoreCase(""))
								 Toast.makeText(activity, "LogCat successfully sent!", Toast.LENGTH_LONG).show();
							else
								Toast.makeText(activity, resultForException, Toast.LENGTH_LONG).show();
							
						}
		                
		            });
		            
	        	}
	            
	        }	
                  
        } catch (Exception e) {
	        
	        Log.e(LOG_TAG, "Unexpected Exception: " + e.getMessage());
	        e.printStackTrace();
	        
	    }    

	    // The local path is returned even when the upload failed, since the file stays on storage.
	    return LogCatFullBaseFileName;
	}
	
	private static String logFtp(File pFile, String pFilename) {
        // permitAll lifts this thread's StrictMode policy, so network calls made on the main
        // thread are not rejected with NetworkOnMainThreadException. The relaxed policy stays in
        // force for the thread after return.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        
        FTPClient mFtpClient = null;
        
        String resultForException = "";
        
        try {
        	
			mFtpClient = new FTPClient();

	        mFtpClient.connect(ftpServerName, ftpServerPort);
	        // A failed login is recorded but does not stop the method; the reply-code check below
	        // then skips the transfer setup.
	        if (!mFtpClient.login(ftpUserName, ftpUserPassword))
	        	resultForException = "logFtp Login -" + mFtpClient.getReplyString();

	        // Only after a positive reply does it select ASCII transfer type (which lets the
	        // server convert line endings), passive mode (the client opens the data connection)
	        // and the target folder.
	        if(FTPReply.isPositiveCompletion(mFtpClient.getReplyCode())) {
	        	
	            mFtpClient.setFileType(FTP.ASCII_FILE_TYPE);
	            mFtpClient.enterLocalPassiveMode();
	            
	            mFtpClient.changeWorkingDirectory(ftpTargetFolder);
	        }
	    	
        } catch (IOException e) {

        	e.printStackTrace();
        	resultForException = "logFtp Setup -" + e.getMessage();

        }
        
        FileInputStream srcFileStream = null;
        try {
        	
			srcFileStream = new FileInputStream(pFile);
			
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
			// Each stage assigns resultForException, so a later failure message replaces an
			// earlier one, and the later stages still run after a failure.
			resultForException = "logFtp Input -" + e.getMessage();
			    
		}	
	    
        try {
        	
	        if (srcFileStream == null)
	        	resultForException = "logFtp nullStream";
	        else {
	    	    
		        if (!mFtpClient.storeFile(pFilename, srcFileStream))
		        	resultForException = "logFtp Store -" + mFtpClient.getReplyString();
			    srcFileStream.close();

	        }	
	        
		} catch (IOException e) {
			
			e.printStackTrace();
			resultForException = "logFtp Store -" + e.getMessage();
			    
		}
	        
        try {
        	
            // Logout and disconnect run whenever a client object was created, even if connect or
            // login failed. An error here also becomes the result.
            if (mFtpClient != null) {
            	
		        mFtpClient.logout();
			    mFtpClient.disconnect();
            
            }	
            
		} catch (Exception e) {
			
			e.printStackTrace();
			resultForException = "logFtp logout -" + e.getMessage();

		}	
		
		return resultForException;
	}

}
