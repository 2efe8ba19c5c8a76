package com.ats.etrackcertified;

import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the cable adapters' read threads: a Thread that holds the database it writes to.
 */
public class BaseAdapterExecutionThread extends Thread {

	/**
	 * Set by the subclass constructor from its adapter.
	 */
	protected SQLiteDatabase dataBase;

	public BaseAdapterExecutionThread() {
		super();
	}
}
