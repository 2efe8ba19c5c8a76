package com.ats.etrackcertified.directconnect;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The rules of SQLiteDBS that the jobs rest on: the schema it builds for SQLiteDBD, quoted values in
 * where clauses, and UTC date arithmetic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SQLiteDBSTest {

	/**
	 * Captured per test instance and restored after, since one test changes the JVM default zone.
	 */
	private final TimeZone savedZone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(savedZone);
	}

	@Test
	public void helpRequestTableFindsTheRowOfAQuotedDeviceID() {
		// A null path gives an in-memory database, new for this test.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL(SQLiteDBS.BuildCreateTableSQL(SQLiteDBD.SQLITE_TABLENAME_HelpRequest,
				SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_HelpRequest, SQLiteDBD.SQLITE_TABLE_KEY_DEFINITIONS_HelpRequest));
		SQLiteStatement insert = db.compileStatement(SQLiteDBS.BuildTableInsertStatement(SQLiteDBD.SQLITE_TABLENAME_HelpRequest,
				SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_HelpRequest));
		// DeviceID and HelpUTCDateTime lead the column list; the other columns keep their defaults
		for (String device : new String[]{"dev'1", "dev2"}) {
			insert.clearBindings();
			for (int i = 1; i <= SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_HelpRequest.size(); i++) {
				// Every column gets "" first, since clearBindings leaves them bound to null.
				insert.bindString(i, "");
			}
			insert.bindString(1, device);
			insert.bindString(2, "2024-05-01 10:00:00");
			insert.executeInsert();
		}

		Cursor c = db.rawQuery(SQLiteDBD.getTableSelectAllStatement_HelpRequest()
				+ SQLiteDBD.getTableWhereClause_HelpRequest("2024-05-01 10:00:00", "dev'1"), null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("dev'1", SQLiteDBS.CursorGetColumnAsString(c, "DeviceID"));
		c.close();
	}

	@Test
	public void dateDifferenceIsUtcAndSigned() {
		// the device's own zone (a DST change that night) must not shift UTC text
		TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
		// A value with milliseconds and one without are both accepted.
		assertEquals(3, SQLiteDBS.DateDiffFromStrings("2024-03-10 07:00:00.000", "2024-03-10 10:00:00", TimeUnit.HOURS));
		// across a leap day, later minus earlier; the other way round is negative
		assertEquals(86400, SQLiteDBS.DateDiffFromStrings("2024-02-28 23:59:59.500", "2024-03-01 00:00:00.000", TimeUnit.SECONDS));
		// Truncation is toward zero: -86400, not -86401.
		assertEquals(-86400, SQLiteDBS.DateDiffFromStrings("2024-03-01 00:00:00.000", "2024-02-28 23:59:59.500", TimeUnit.SECONDS));
		// Going back 24 hours from March 1 lands on the leap day.
		assertEquals("2024-02-29 10:00:00.000", SQLiteDBS.AdjustDateStringPlusHours("2024-03-01 10:00:00.000", -24));
	}
}
