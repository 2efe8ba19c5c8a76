/*
 * Registers BroadcastReceivers with an Android Context and tracks them in one list, so they can be
 * unregistered one at a time or all at once. The list is static, so every instance shares its
 * entries, and each change runs in a block synchronized on broadcastReceiversLock. A receiver
 * enters the list only after its registration call returns, and leaves it only after its
 * unregister call returns, so a throwing call leaves the list as it was. Logging goes through
 * writeLogCat and is gated by writeLogCats.
 */
package com.ats.etrackcertified;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ReceiverManager {

	private static final String LOG_TAG = "ReceiverManager";
	private static List<BroadcastReceiver> broadcastReceivers = new LinkedList<BroadcastReceiver>();
	private final Object broadcastReceiversLock = new Object();
	private Context callingContext;
	private Context registerContext;
	private boolean writeLogCats = true;
	
	public ReceiverManager(
			Context calledFormContext) {
		callingContext = calledFormContext;
		registerContext = calledFormContext;
		writeLogCats = true;
	}
		
	public ReceiverManager(
			Context calledFormContext,
			Context registeredInContext) {
		callingContext = calledFormContext;
		registerContext = registeredInContext;
		writeLogCats = true;
	}
	
	public ReceiverManager(
			Context calledFormContext,
			Context registeredInContext,
			boolean writeToLogCat) {
		callingContext = calledFormContext;
		registerContext = registeredInContext;
		writeLogCats = writeToLogCat;
	}
	
	public ReceiverManager(
			Context calledFormContext,
			boolean writeToLogCat) {
		callingContext = calledFormContext;
		registerContext = calledFormContext;
		writeLogCats = writeToLogCat;
	}
	
	public void addReceiver(
			BroadcastReceiver broadcastReceiver,
			IntentFilter intentFilter) throws Exception 
	{
		addReceiver(broadcastReceiver, intentFilter, registerContext);
	}
	
	public void addReceiver(
			BroadcastReceiver broadcastReceiver,
			IntentFilter intentFilter,
			Context context) throws Exception 
	{
		synchronized (broadcastReceiversLock) {
			try {
				// A receiver already in the list is not registered a second time; only a log line
				// is written.
				if (!broadcastReceivers.contains(broadcastReceiver)) {
					context.registerReceiver(broadcastReceiver, intentFilter);
					broadcastReceivers.add(broadcastReceiver);
					writeLogCat("I", ".addReceiver hashCode: " + String.valueOf(broadcastReceiver.hashCode()));
				} else {
					writeLogCat("I", ".addReceiver hashCode: " + String.valueOf(broadcastReceiver.hashCode()) + " already added!");
				}
			} catch (Exception ex) {
				writeLogCat("E", ".addReceiver Exception: " + ex.getMessage());
				throw ex;
			}
		}
	}
	
	public void addReceiver(
			BroadcastReceiver broadcastReceiver,
			IntentFilter intentFilter,
			String broadcastPermission,
			Handler scheduler) throws Exception 
	{
		synchronized (broadcastReceiversLock) {
			try {
				if (!broadcastReceivers.contains(broadcastReceiver)) {
					// This overload always registers in registerContext and skips duplicates
					// without logging.
					registerContext.registerReceiver(broadcastReceiver, intentFilter, broadcastPermission, scheduler);
					broadcastReceivers.add(broadcastReceiver);
				}
			} catch (Exception ex) {
				writeLogCat("E", ".addReceiver Exception: " + ex.getMessage());
				throw ex;
			}
		}
	}
	
	public String removeReceiver(
			BroadcastReceiver broadcastReceiver)
				throws Exception 
	{
		synchronized (broadcastReceiversLock) {
			try {
				// Unregistering a receiver that this context never registered throws, so
				// removeReceiver fails for such receivers and rethrows after logging.
				registerContext.unregisterReceiver(broadcastReceiver);
				broadcastReceivers.remove(broadcastReceiver);
				writeLogCat("I", ".removeReceiver hashCode: " + broadcastReceiver.hashCode());
				// Success always yields an empty string; failures come back as exceptions.
				return("");
			} catch (Exception ex) {
				writeLogCat("E", ".removeReceiver Exception: " + ex.getMessage());
				throw ex;
			}
		}
	}
	
	public List<BroadcastReceiver> getAllReceivers() {
		// Returns the shared list object itself, so callers see later changes.
		return broadcastReceivers;
	}
	
	public int getReceiverCount() {
		synchronized (broadcastReceiversLock) {
			return broadcastReceivers == null ? 0 : broadcastReceivers.size();
		}
	}
	
	public void removeAllReceivers() throws Exception {
		removeAllReceivers(registerContext);
	}
	
	public void removeAllReceivers(Context context) throws Exception {
		synchronized (broadcastReceiversLock) {
			try {
				// Receivers are collected here and removed after the loop, because removing from
				// the list while iterating it with for-each would throw
				// ConcurrentModificationException. If an unregister call throws partway, removeAll
				// is not reached and every receiver stays listed, including those already
				// unregistered.
				List<BroadcastReceiver> removalList = new ArrayList<BroadcastReceiver>();
				
				for (BroadcastReceiver receiver : getAllReceivers()) {
					context.unregisterReceiver(receiver);
					// Logs with Log.i directly, so these lines appear even when writeLogCats is
					// false.
					Log.i(LOG_TAG, ".removeAllReceivers hashCode: " + receiver.hashCode());
					removalList.add(receiver);
				}
				
				broadcastReceivers.removeAll(removalList);
			} catch (Exception ex) {
				writeLogCat("E", ".removeAllReceivers Exception: " + ex.getMessage());
				throw ex;
			}
		}
	}
	
	public String listReceivers() throws Exception {
		String returnString = "";
		try {
			synchronized (broadcastReceiversLock) {
				if (getAllReceivers().size() > 0) {
					for (BroadcastReceiver receiver : getAllReceivers()) {
						// Each receiver adds one line ending in a newline, so two receivers give
						// two lines; an empty list returns "".
						returnString = returnString + "hashcode: " + receiver.hashCode() + ", Name: " + receiver.getClass().getName() + 
								", canonicalName: " + receiver.getClass().getCanonicalName() + ", simpleName: " + receiver.getClass().getSimpleName() + "\n";
					}
				} else {
					returnString = "";
				}
				
				return(returnString);
			}
		} catch (Exception ex) {
			writeLogCat("E", ".listReceivers Exception: " + ex.getMessage());
			throw ex;
		} 
	}
	
	private void writeLogCat(String lineType, String logLine) {
		if (writeLogCats) {
			// Case is ignored, so "e" or "E" logs as an error, and any other type, such as "I",
			// logs as info.
			if (lineType.toUpperCase().equalsIgnoreCase("E")) {
				Log.e(LOG_TAG, logLine);
			} else {
				Log.i(LOG_TAG, logLine);
			}
		}
	}
}
