/*
 * Holds the database and ECM connection ID that device adapters share, on top of the
 * location-service adapter base.
 */
package com.ats.etrackcertified;

import android.database.sqlite.SQLiteDatabase;

public class BaseDeviceAdapter extends BaseLocationServiceAdapter 
{
	protected SQLiteDatabase dataBase;
	protected String ecmConnectionID = "";

	public SQLiteDatabase getDataBase() {
		return dataBase;
	}

	public String getEcmConnectionID() {
		return ecmConnectionID;
	}

	public void setEcmConnectionID(String ecmConnectionID) {
		this.ecmConnectionID = ecmConnectionID;
	}
}
