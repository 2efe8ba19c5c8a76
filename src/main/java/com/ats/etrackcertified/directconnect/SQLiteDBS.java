package com.ats.etrackcertified.directconnect;

import android.database.Cursor;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Static SQL text, cursor and UTC date helpers. SQLiteDBD builds the schema with the Build* helpers:
 * a column definition is "Name type default", a key list holds "ColumnName|PRIMARY KEY" pairs.
 * Dates are kept as UTC text in SQLiteDBD.SQLITE_DATETIME_FORMAT ("yyyy-MM-dd HH:mm:ss.SSS").
 */
public class SQLiteDBS {
    public static final String LOG_TAG = "SQLiteDBS";

    private static SimpleDateFormat utcFormat(String pattern) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf;
    }

    /**
     * Current UTC date and time, "yyyy-MM-dd HH:mm:ss.SSS"
     */
    public static String GetCurrentUTCdatetimeAsString() {
        return GetDatetimeAsString(new Date());
    }

    /**
     * Current UTC date and time to the second, "yyyy-MM-dd HH:mm:ss"
     */
    public static String GetCurrentShortUTCdatetimeAsString() {
        return utcFormat(SQLiteDBD.SQLITE_DATETIME_FORMAT_TO_SECONDS).format(new Date());
    }

    /**
     * A date as UTC text, "yyyy-MM-dd HH:mm:ss.SSS"
     */
    public static String GetDatetimeAsString(Date pDate) {
        return utcFormat(SQLiteDBD.SQLITE_DATETIME_FORMAT_FULL).format(pDate);
    }

    /**
     * Reads a UTC date string ("yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-ddTHH:mm:ss" or
     * "yyyy-MM-dd"); an empty or unreadable string is the epoch (never).
     */
    private static Date ParseDateString(String pDate) {
        if (pDate == null) {
            return new Date(0);
        }
        // The ISO 'T' separator and a trailing 'Z' are dropped so ISO-8601 text parses with the
        // same patterns. The time is still read as UTC.
        String myDate = pDate.trim().replace('T', ' ');
        if (myDate.endsWith("Z")) {
            myDate = myDate.substring(0, myDate.length() - 1);
        }
        String myPattern;
        // A dot selects the millisecond pattern, a colon the seconds pattern, and neither means a
        // date alone.
        if (myDate.contains(".")) {
            myPattern = SQLiteDBD.SQLITE_DATETIME_FORMAT_FULL;
        } else if (myDate.contains(":")) {
            myPattern = SQLiteDBD.SQLITE_DATETIME_FORMAT_TO_SECONDS;
        } else {
            myPattern = "yyyy-MM-dd";
        }
        try {
            // Extra text after a match is ignored, since DateFormat.parse need not use the whole
            // string.
            return utcFormat(myPattern).parse(myDate);
        } catch (ParseException e) {
            Log.e(LOG_TAG, "Unreadable date string = " + pDate);
            // An unreadable date gives the epoch instead of an exception, which
            // DateDiffFromStrings turns into a very large difference.
            return new Date(0);
        }
    }

    /**
     * Difference pDateTo - pDateFrom in the given unit
     */
    public static long DateDiffFromStrings(String pDateFrom, String pDateTo, TimeUnit pTimeUnit) {
        // Example: from 10:00:00 to 11:30:00 on the same day with HOURS gives 1, because convert
        // truncates. The result is negative when pDateTo is earlier.
        long myMillis = ParseDateString(pDateTo).getTime() - ParseDateString(pDateFrom).getTime();
        return pTimeUnit.convert(myMillis, TimeUnit.MILLISECONDS);
    }

    private static String AdjustDateString(String pDate, int pField, int pAmount) {
        // The calendar works in UTC, so adding days or hours is never shifted by daylight saving
        // time.
        Calendar myCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        myCalendar.setTime(ParseDateString(pDate));
        myCalendar.add(pField, pAmount);
        // The output always has milliseconds, whatever form the input had. An unreadable input
        // gives the epoch shifted by the amount.
        return GetDatetimeAsString(myCalendar.getTime());
    }

    public static String AdjustDateStringPlusDays(String pDate, int pDays) {
        return AdjustDateString(pDate, Calendar.DAY_OF_MONTH, pDays);
    }

    public static String AdjustDateStringPlusHours(String pDate, int pHours) {
        return AdjustDateString(pDate, Calendar.HOUR_OF_DAY, pHours);
    }

    /**
     * Quoted SQL text literal, single quotes doubled
     */
    public static String SqlString(String pValue) {
        if (pValue == null) {
            pValue = "";
        }
        // Example: it's becomes 'it''s', and null becomes ''.
        return "'" + pValue.replace("'", "''") + "'";
    }

    public static String SqlString(String pPrefix, String pValue, String pSuffix) {
        return pPrefix + SqlString(pValue) + pSuffix;
    }

    public static String SqlInteger(int pValue) {
        return String.valueOf(pValue);
    }

    public static String SqlInteger(String pPrefix, int pValue) {
        return pPrefix + SqlInteger(pValue);
    }

    public static String SqlInteger(String pPrefix, int pValue, String pSuffix) {
        return pPrefix + SqlInteger(pValue) + pSuffix;
    }

    public static String SqlDouble(String pPrefix, double pValue, String pSuffix) {
        // String.valueOf can give exponent form, such as 1.0E7 for ten million, which SQLite still
        // reads as a number.
        return pPrefix + String.valueOf(pValue) + pSuffix;
    }

    /**
     * "Column = Column + n"
     */
    public static String SqlIncrementColumnValue(String pColumnName, int pIncrement) {
        // Example: ("Count", 2) gives "Count = Count + 2". The name is inserted unquoted.
        return pColumnName + " = " + pColumnName + " + " + pIncrement;
    }

    /**
     * A column of the cursor's current row as text ("" when absent or null)
     */
    public static String CursorGetColumnAsString(Cursor pCursor, String pColumnName) {
        int myIndex = pCursor.getColumnIndex(pColumnName);
        // getColumnIndex returns -1 for an unknown column; checking it first keeps getString from
        // being called with that index.
        if (myIndex < 0 || pCursor.isNull(myIndex)) {
            return "";
        }
        return pCursor.getString(myIndex);
    }

    /**
     * "True"/"1" (any case) is 1, anything else 0
     */
    public static int ConvertSqlBooleanStringToSQLiteBooleanInteger(String pValue) {
        // The value is trimmed before comparing, so " 1 " gives 1, while null and "yes" give 0.
        if (pValue != null && (pValue.trim().equalsIgnoreCase("true") || pValue.trim().equals("1"))) {
            return 1;
        }
        return 0;
    }

    public static boolean ConvertSQLiteBooleanIntegerToBooleanValue(int pValue) {
        return pValue != 0;
    }

    /**
     * "Name type default"
     */
    public static String BuildTableColumnDefinition(String pColumnName, String pDataType, String pDefault) {
        return pColumnName + " " + pDataType + " " + pDefault;
    }

    /**
     * The column name of a definition (its first word)
     */
    private static String ColumnNameOfDefinition(String pDefinition) {
        String myDefinition = pDefinition.trim();
        // Only a plain space ends the name, so the name must be followed by one.
        int mySpace = myDefinition.indexOf(' ');
        return (mySpace < 0) ? myDefinition : myDefinition.substring(0, mySpace);
    }

    /**
     * "Name1, Name2, ..."
     */
    public static String BuildTableColumnListString(ArrayList<String> pColumnDefinitions) {
        StringBuilder myList = new StringBuilder();
        for (String myDefinition : pColumnDefinitions) {
            if (myList.length() > 0) {
                myList.append(", ");
            }
            myList.append(ColumnNameOfDefinition(myDefinition));
        }
        return myList.toString();
    }

    /**
     * "SELECT Name1, Name2, ... FROM Table" (the caller adds its WHERE clause)
     */
    public static String BuildTableSelectStatement(String pTableName, ArrayList<String> pColumnDefinitions) {
        return "SELECT " + BuildTableColumnListString(pColumnDefinitions) + " FROM " + pTableName;
    }

    /**
     * "INSERT INTO Table (Name1, Name2, ...) VALUES (?, ?, ...)"
     */
    public static String BuildTableInsertStatement(String pTableName, ArrayList<String> pColumnDefinitions) {
        StringBuilder myValues = new StringBuilder();
        for (int i = 0; i < pColumnDefinitions.size(); i++) {
            // There is one placeholder per definition, in the same order as the column list, so
            // bind arguments must follow that order.
            myValues.append((i == 0) ? "?" : ", ?");
        }
        return "INSERT INTO " + pTableName + " (" + BuildTableColumnListString(pColumnDefinitions) + ") VALUES (" + myValues + ")";
    }

    /**
     * CREATE TABLE with a key made of the columns of the "ColumnName|PRIMARY KEY" pairs
     */
    public static String BuildCreateTableSQL(String pTableName, ArrayList<String> pColumnDefinitions, ArrayList<String> pKeyDefinitions) {
        StringBuilder mySQL = new StringBuilder("CREATE TABLE IF NOT EXISTS " + pTableName + " (");
        for (int i = 0; i < pColumnDefinitions.size(); i++) {
            mySQL.append((i == 0) ? "" : ", ").append(pColumnDefinitions.get(i));
        }
        if (pKeyDefinitions != null && pKeyDefinitions.size() > 0) {
            StringBuilder myKeys = new StringBuilder();
            for (String myKey : pKeyDefinitions) {
                if (myKeys.length() > 0) {
                    myKeys.append(", ");
                }
                // Only the text before '|' is used. A pair without '|' yields the whole string as
                // the column name.
                myKeys.append(myKey.split("\\|")[0].trim());
            }
            // This is a table-level key, so it can span several columns.
            mySQL.append(", PRIMARY KEY (").append(myKeys).append(")");
        }
        return mySQL.append(")").toString();
    }

    /**
     * CREATE TABLE with the key clause (e.g. "PRIMARY KEY AUTOINCREMENT") on the key column
     */
    public static String BuildCreateTableSQL(String pTableName, ArrayList<String> pColumnDefinitions, String pKeyColumnName, String pKeyClause) {
        StringBuilder mySQL = new StringBuilder("CREATE TABLE IF NOT EXISTS " + pTableName + " (");
        for (int i = 0; i < pColumnDefinitions.size(); i++) {
            String myDefinition = pColumnDefinitions.get(i);
            mySQL.append((i == 0) ? "" : ", ").append(myDefinition);
            // Names are compared ignoring case, as SQLite does for identifiers, and every matching
            // column gets the clause.
            if (ColumnNameOfDefinition(myDefinition).equalsIgnoreCase(pKeyColumnName)) {
                mySQL.append(" ").append(pKeyClause);
            }
        }
        return mySQL.append(")").toString();
    }
}
