/*
 * Writes one HOS record into the direct-connect database with InsertAllRecord under ID 41. It
 * reads the record back by that ID and checks that the driving day string returns as written.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.ats.etrackcertified.directconnect.DirectConnectDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HOSDataRecordTest {

	/** A HOS row written by InsertAllRecord keeps its driving day when read back. */
	@Test
	public void insertKeepsTheDrivingDay() {
		// The helper is built on the Robolectric application, so the database belongs to this run.
		SQLiteDatabase db = new DirectConnectDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		HOSDataRecord row = new HOSDataRecord(db);
		row.setID(41);
		row.setDriverID("1001");
		row.setTransactionSource("ECMLink");
		row.setVIN("1FUJGLDR5CSBM1234");
		row.setDrivingDay("12/11/2026");
		assertTrue(row.InsertAllRecord());

		HOSDataRecord read = new HOSDataRecord(db);
		// ReadRecord finds the row by the ID given to setID before the insert, so both must be 41.
		assertTrue(read.ReadRecord(41));
		assertEquals("12/11/2026", read.getDrivingDay());
	}
}
