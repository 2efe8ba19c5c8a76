package com.ats.etrackcertified.directconnect;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Static catalogue of the local SQLite schema. For each table it holds name constants, column
 * definitions, column lists and key lists, plus helpers that build SQL text from them. The
 * definition strings come from SQLiteDBS.BuildTableColumnDefinition calls, not literals, so they
 * are set while the class initializes, in textual order. Any list or derived statement must
 * therefore appear below every definition it uses. A list placed above a definition it names would
 * hold null for that entry. The *_DEFINITIONS lists are mutable, shared ArrayLists. Their order is
 * the column order of every generated select and insert, so code that reads or binds by position
 * depends on it. Reordering, inserting or removing an entry shifts every later position for all
 * callers. Key lists hold "ColumnName|PRIMARY KEY" pairs, with the column name before the pipe. A
 * table listing two pairs has a composite key.
 */
@SuppressWarnings({"ConstantConditions", "JavaDoc"})
public class SQLiteDBD {
    /**
     * LOG TAG
     */
    public static final String LOG_TAG = "SQLiteDBD";

    /**
     * SQLite DataType for Primary Key
     */
    public static final String SQLITE_COLUMN_KEY_PRIMARY = "PRIMARY KEY";

    /**
     * SQLite DataType for Primary Key Autoincrement
     */
    public static final String SQLITE_COLUMN_KEY_PRIMARY_AUTOINCREMENT = SQLITE_COLUMN_KEY_PRIMARY + " AUTOINCREMENT";

    /**
     * SQLite DataType for INTEGER
     */
    public static final String SQLITE_DATATYPE_INTEGER = "integer";

    /**
     * SQLite DataType for DOUBLE
     */
    public static final String SQLITE_DATATYPE_DOUBLE = "double";

    /**
     * SQLite DataType for TEXT
     */
    public static final String SQLITE_DATATYPE_TEXT = "text";

    /**
     * SQLite DataType for BLOB
     */
    public static final String SQLITE_DATATYPE_BLOB = "BLOB";

    /**
     * SQLite DateTime Save Format (with milliseconds)
     */
    public static final String SQLITE_DATETIME_FORMAT_FULL = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * SQLite DateTime Save Format
     */
    public static final String SQLITE_DATETIME_FORMAT = SQLITE_DATETIME_FORMAT_FULL;

    /**
     * SQLite DateTime Save Format (to seconds)
     */
    public static final String SQLITE_DATETIME_FORMAT_TO_SECONDS = "yyyy-MM-dd HH:mm:ss";

    /**
     * Default SQLite DataType for text fields
     */
    public static final String SQLITE_DATATYPE_DEFAULT_TEXT = " collate nocase DEFAULT '' ";

    /**
     * Default SQLite DataType for integer fields
     */
    public static final String SQLITE_DATATYPE_DEFAULT_INTEGER = " DEFAULT 0 ";

    /**
     * Default SQLite DataType for integer fields defaulting to 1
     */
    public static final String SQLITE_DATATYPE_DEFAULT_INTEGER_1 = " DEFAULT 1 ";
    /**
     * Default SQLite DataType for double fields
     */
    public static final String SQLITE_DATATYPE_DEFAULT_DOUBLE = " DEFAULT 0 ";

    /**
     * Default SQLite DataType for BLOB fields
     */
    public static final String SQLITE_DATATYPE_DEFAULT_BLOB = " ";

    /**
     * Default SQLite DataType for Adapter ID fields
     */
    public static final String SQLITE_DATATYPE_DEFAULT_AdapterID = "DEFAULT 'ATS'";

    /**
     * Table Name Dashboard
     */
    public static final String SQLITE_TABLENAME_Dashboard = "Dashboard";

    /**
     * Table Column Name ID
     */
    public static final String SQLITE_COLUMN_NAME_ID = "ID";

    /**
     * Table Column definition for ID
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ID = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ID, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name PartnerID
     */
    public static final String SQLITE_COLUMN_NAME_PartnerID = "PartnerID";

    /**
     * Table Column definition for PartnerID
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_PartnerID = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_PartnerID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name ClientID
     */
    public static final String SQLITE_COLUMN_NAME_ClientID = "ClientID";

    /**
     * Table Column definition for ClientID
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ClientID = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ClientID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name DriverID
     */
    public static final String SQLITE_COLUMN_NAME_DriverID = "DriverID";

    /**
     * Table Column definition for DriverID
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DriverID = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DriverID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name DriverName
     */
    public static final String SQLITE_COLUMN_NAME_DriverName = "DriverName";

    /**
     * Table Column definition for DriverName
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DriverName = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DriverName, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name DutyStatusNumber
     */
    public static final String SQLITE_COLUMN_NAME_DutyStatusNumber = "DutyStatusNumber";

    /**
     * Table Column definition for DutyStatusNumber
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DutyStatusNumber = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DutyStatusNumber, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name DutyStatusName
     */
    public static final String SQLITE_COLUMN_NAME_DutyStatusName = "DutyStatusName";

    /**
     * Table Column definition for DutyStatusName
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DutyStatusName = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DutyStatusName, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name City
     */
    public static final String SQLITE_COLUMN_NAME_City = "City";

    /**
     * Table Column definition for City
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_City = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_City, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name State
     */
    public static final String SQLITE_COLUMN_NAME_State = "State";

    /**
     * Table Column definition for State
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_State = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_State, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name Zip
     */
    public static final String SQLITE_COLUMN_NAME_Zip = "Zip";

    /**
     * Table Column definition for Zip
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_Zip = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_Zip, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name VIN
     */
    public static final String SQLITE_COLUMN_NAME_VIN = "VIN";

    /**
     * Table Column definition for VIN
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_VIN = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_VIN, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name Odometer
     */
    public static final String SQLITE_COLUMN_NAME_Odometer = "Odometer";

    /**
     * Table Column definition for Odometer
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_Odometer = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_Odometer, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE);

    /**
     * Table Column Name Speed
     */
    public static final String SQLITE_COLUMN_NAME_Speed = "Speed";

    /**
     * Table Column definition for Speed
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_Speed = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_Speed, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE);

    /**
     * Table Column Name EngineHours
     */
    public static final String SQLITE_COLUMN_NAME_EngineHours = "EngineHours";

    /**
     * Table Column definition for EngineHours
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_EngineHours = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_EngineHours, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE);

    /**
     * Table Column Name Cell
     */
    public static final String SQLITE_COLUMN_NAME_Cell = "Cell";

    /**
     * Table Column definition for Cell
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_Cell = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_Cell, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name Latitude
     */
    public static final String SQLITE_COLUMN_NAME_Latitude = "Latitude";

    /**
     * Table Column definition for Latitude
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_Latitude = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_Latitude, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name Longitude
     */
    public static final String SQLITE_COLUMN_NAME_Longitude = "Longitude";

    /**
     * Table Column definition for Longitude
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_Longitude = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_Longitude, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name ECMUnitTimeUTC
     */
    public static final String SQLITE_COLUMN_NAME_ECMUnitTimeUTC = "ECMUnitTimeUTC";

    /**
     * Table Column definition for ECMUnitTimeUTC
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ECMUnitTimeUTC = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ECMUnitTimeUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name ECMTransmitCount
     */
    public static final String SQLITE_COLUMN_NAME_ECMTransmitCount = "ECMTransmitCount";

    /**
     * Table Column definition for ECMTransmitCount
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ECMTransmitCount = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ECMTransmitCount, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name ECMTransmitUTC
     */
    public static final String SQLITE_COLUMN_NAME_ECMTransmitUTC = "ECMTransmitUTC";

    /**
     * Table Column definition for ECMTransmitUTC
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ECMTransmitUTC = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ECMTransmitUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name Malfunction
     */
    public static final String SQLITE_COLUMN_NAME_Malfunction = "Malfunction";

    /**
     * Table Column definition for Malfunction
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_Malfunction = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_Malfunction, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name Diagnostic
     */
    public static final String SQLITE_COLUMN_NAME_Diagnostic = "Diagnostic";

    /**
     * Table Column definition for Diagnostic
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_Diagnostic = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_Diagnostic, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name DashboardUpdateDateTime
     */
    public static final String SQLITE_COLUMN_NAME_DashboardUpdateDateTime = "DashboardUpdateDateTime";

    /**
     * Table Column definition for DashboardUpdateDateTime
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DashboardUpdateDateTime = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DashboardUpdateDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name TZAbbreviation
     */
    public static final String SQLITE_COLUMN_NAME_TZAbbreviation = "TZAbbreviation";

    /**
     * Table Column definition for TZAbbreviation
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_TZAbbreviation = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_TZAbbreviation, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name DriveTimeLabel1
     */
    public static final String SQLITE_COLUMN_NAME_DriveTimeLabel1 = "DriveTimeLabel1";

    /**
     * Table Column definition for DriveTimeLabel1
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DriveTimeLabel1 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DriveTimeLabel1, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name DriveTimeLabel2
     */
    public static final String SQLITE_COLUMN_NAME_DriveTimeLabel2 = "DriveTimeLabel2";

    /**
     * Table Column definition for DriveTimeLabel2
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DriveTimeLabel2 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DriveTimeLabel2, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name DailyWindowLabel1
     */
    public static final String SQLITE_COLUMN_NAME_DailyWindowLabel1 = "DailyWindowLabel1";

    /**
     * Table Column definition for DailyWindowLabel1
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DailyWindowLabel1 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DailyWindowLabel1, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name DailyWindowLabel2
     */
    public static final String SQLITE_COLUMN_NAME_DailyWindowLabel2 = "DailyWindowLabel2";

    /**
     * Table Column definition for DailyWindowLabel2
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DailyWindowLabel2 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DailyWindowLabel2, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name HoursDaysLabel1
     */
    public static final String SQLITE_COLUMN_NAME_HoursDaysLabel1 = "HoursDaysLabel1";

    /**
     * Table Column definition for HoursDaysLabel1
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_HoursDaysLabel1 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_HoursDaysLabel1, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name HoursDaysLabel2
     */
    public static final String SQLITE_COLUMN_NAME_HoursDaysLabel2 = "HoursDaysLabel2";

    /**
     * Table Column definition for HoursDaysLabel2
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_HoursDaysLabel2 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_HoursDaysLabel2, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name BreakLabel1
     */
    public static final String SQLITE_COLUMN_NAME_BreakLabel1 = "BreakLabel1";

    /**
     * Table Column definition for BreakLabel1
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_BreakLabel1 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_BreakLabel1, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name BreakLabel2
     */
    public static final String SQLITE_COLUMN_NAME_BreakLabel2 = "BreakLabel2";

    /**
     * Table Column definition for BreakLabel2
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_BreakLabel2 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_BreakLabel2, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name OffDutyLabel1
     */
    public static final String SQLITE_COLUMN_NAME_OffDutyLabel1 = "OffDutyLabel1";

    /**
     * Table Column definition for OffDutyLabel1
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_OffDutyLabel1 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_OffDutyLabel1, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name OffDutyLabel2
     */
    public static final String SQLITE_COLUMN_NAME_OffDutyLabel2 = "OffDutyLabel2";

    /**
     * Table Column definition for OffDutyLabel2
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_OffDutyLabel2 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_OffDutyLabel2, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name RestartLabel1
     */
    public static final String SQLITE_COLUMN_NAME_RestartLabel1 = "RestartLabel1";

    /**
     * Table Column definition for RestartLabel1
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RestartLabel1 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RestartLabel1, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name RestartLabel2
     */
    public static final String SQLITE_COLUMN_NAME_RestartLabel2 = "RestartLabel2";

    /**
     * Table Column definition for RestartLabel2
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RestartLabel2 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RestartLabel2, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name DriveTimeDisplay
     */
    public static final String SQLITE_COLUMN_NAME_DriveTimeDisplay = "DriveTimeDisplay";

    /**
     * Table Column definition for DriveTimeDisplay
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DriveTimeDisplay = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DriveTimeDisplay, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name DailyWindowDisplay
     */
    public static final String SQLITE_COLUMN_NAME_DailyWindowDisplay = "DailyWindowDisplay";

    /**
     * Table Column definition for DailyWindowDisplay
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DailyWindowDisplay = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DailyWindowDisplay, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name HoursDaysDisplay
     */
    public static final String SQLITE_COLUMN_NAME_HoursDaysDisplay = "HoursDaysDisplay";

    /**
     * Table Column definition for HoursDaysDisplay
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_HoursDaysDisplay = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_HoursDaysDisplay, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name BreakTimeDisplay
     */
    public static final String SQLITE_COLUMN_NAME_BreakTimeDisplay = "BreakTimeDisplay";

    /**
     * Table Column definition for BreakTimeDisplay
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_BreakTimeDisplay = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_BreakTimeDisplay, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name OffDutyTimeDisplay
     */
    public static final String SQLITE_COLUMN_NAME_OffDutyTimeDisplay = "OffDutyTimeDisplay";

    /**
     * Table Column definition for OffDutyTimeDisplay
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_OffDutyTimeDisplay = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_OffDutyTimeDisplay, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name RestartTimeDisplay
     */
    public static final String SQLITE_COLUMN_NAME_RestartTimeDisplay = "RestartTimeDisplay";

    /**
     * Table Column definition for RestartTimeDisplay
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RestartTimeDisplay = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RestartTimeDisplay, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name DriveTimeColor
     */
    public static final String SQLITE_COLUMN_NAME_DriveTimeColor = "DriveTimeColor";

    /**
     * Table Column definition for DriveTimeColor
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DriveTimeColor = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DriveTimeColor, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name DailyWindowColor
     */
    public static final String SQLITE_COLUMN_NAME_DailyWindowColor = "DailyWindowColor";

    /**
     * Table Column definition for DailyWindowColor
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DailyWindowColor = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DailyWindowColor, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name HoursDaysColor
     */
    public static final String SQLITE_COLUMN_NAME_HoursDaysColor = "HoursDaysColor";

    /**
     * Table Column definition for HoursDaysColor
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_HoursDaysColor = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_HoursDaysColor, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name BreakTimeColor
     */
    public static final String SQLITE_COLUMN_NAME_BreakTimeColor = "BreakTimeColor";

    /**
     * Table Column definition for BreakTimeColor
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_BreakTimeColor = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_BreakTimeColor, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name OffDutyTimeColor
     */
    public static final String SQLITE_COLUMN_NAME_OffDutyTimeColor = "OffDutyTimeColor";

    /**
     * Table Column definition for OffDutyTimeColor
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_OffDutyTimeColor = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_OffDutyTimeColor, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name RestartTimeColor
     */
    public static final String SQLITE_COLUMN_NAME_RestartTimeColor = "RestartTimeColor";

    /**
     * Table Column definition for RestartTimeColor
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RestartTimeColor = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RestartTimeColor, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column definitions for Class Dashboard
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_Dashboard = new ArrayList<>(Arrays.asList(
                    SQLITE_TABLE_COLUMN_DEFINITION_ID,
                    SQLITE_TABLE_COLUMN_DEFINITION_PartnerID,
                    SQLITE_TABLE_COLUMN_DEFINITION_ClientID,
                    SQLITE_TABLE_COLUMN_DEFINITION_DriverID,
                    SQLITE_TABLE_COLUMN_DEFINITION_DriverName,
                    SQLITE_TABLE_COLUMN_DEFINITION_DutyStatusNumber,
                    SQLITE_TABLE_COLUMN_DEFINITION_DutyStatusName,
                    SQLITE_TABLE_COLUMN_DEFINITION_VIN,
                    SQLITE_TABLE_COLUMN_DEFINITION_Odometer,
                    SQLITE_TABLE_COLUMN_DEFINITION_Speed,
                    SQLITE_TABLE_COLUMN_DEFINITION_ECMUnitTimeUTC,
                    SQLITE_TABLE_COLUMN_DEFINITION_ECMTransmitCount,
                    SQLITE_TABLE_COLUMN_DEFINITION_ECMTransmitUTC,
                    SQLITE_TABLE_COLUMN_DEFINITION_Malfunction,
                    SQLITE_TABLE_COLUMN_DEFINITION_Diagnostic,
                    SQLITE_TABLE_COLUMN_DEFINITION_DashboardUpdateDateTime,
                    SQLITE_TABLE_COLUMN_DEFINITION_TZAbbreviation,
                    SQLITE_TABLE_COLUMN_DEFINITION_DriveTimeLabel1,
                    SQLITE_TABLE_COLUMN_DEFINITION_DriveTimeLabel2,
                    SQLITE_TABLE_COLUMN_DEFINITION_DailyWindowLabel1,
                    SQLITE_TABLE_COLUMN_DEFINITION_DailyWindowLabel2,
                    SQLITE_TABLE_COLUMN_DEFINITION_HoursDaysLabel1,
                    SQLITE_TABLE_COLUMN_DEFINITION_HoursDaysLabel2,
                    SQLITE_TABLE_COLUMN_DEFINITION_BreakLabel1,
                    SQLITE_TABLE_COLUMN_DEFINITION_BreakLabel2,
                    SQLITE_TABLE_COLUMN_DEFINITION_OffDutyLabel1,
                    SQLITE_TABLE_COLUMN_DEFINITION_OffDutyLabel2,
                    SQLITE_TABLE_COLUMN_DEFINITION_RestartLabel1,
                    SQLITE_TABLE_COLUMN_DEFINITION_RestartLabel2,
                    SQLITE_TABLE_COLUMN_DEFINITION_DriveTimeDisplay,
                    SQLITE_TABLE_COLUMN_DEFINITION_DailyWindowDisplay,
                    SQLITE_TABLE_COLUMN_DEFINITION_HoursDaysDisplay,
                    SQLITE_TABLE_COLUMN_DEFINITION_BreakTimeDisplay,
                    SQLITE_TABLE_COLUMN_DEFINITION_OffDutyTimeDisplay,
                    SQLITE_TABLE_COLUMN_DEFINITION_RestartTimeDisplay,
                    SQLITE_TABLE_COLUMN_DEFINITION_DriveTimeColor,
                    SQLITE_TABLE_COLUMN_DEFINITION_DailyWindowColor,
                    SQLITE_TABLE_COLUMN_DEFINITION_HoursDaysColor,
                    SQLITE_TABLE_COLUMN_DEFINITION_BreakTimeColor,
                    SQLITE_TABLE_COLUMN_DEFINITION_OffDutyTimeColor,
                    SQLITE_TABLE_COLUMN_DEFINITION_RestartTimeColor
            ));

    /**
     * Table Name AdapterControl
     */
    public static final String SQLITE_TABLENAME_AdapterControl = "AdapterControl";

    /**
     * Table Name RestCallLog
     */
    public static final String SQLITE_TABLENAME_RestCallLog = "RestCallLog";

    /**
     * Table Column Name AdapterID
     */
    public static final String SQLITE_COLUMN_NAME_AdapterID = "AdapterID";

    /**
     * Table Column definition for AdapterID
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_AdapterID = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_AdapterID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_AdapterID);

    /**
     * Table Column Name LastAdapterVehicleSpeed
     */
    public static final String SQLITE_COLUMN_NAME_LastAdapterVehicleSpeed = "LastAdapterVehicleSpeed";

    /**
     * Table Column definition for LastAdapterVehicleSpeed
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterVehicleSpeed = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastAdapterVehicleSpeed, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE);

    /**
     * Table Column Name LastAdapterVehicleSpeedUTC
     */
    public static final String SQLITE_COLUMN_NAME_LastAdapterVehicleSpeedUTC = "LastAdapterVehicleSpeedUTC";

    /**
     * Table Column definition for LastAdapterVehicleSpeedUTC
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterVehicleSpeedUTC = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastAdapterVehicleSpeedUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name LastAdapterVehicleSpeedUpdatedUTC
     */
    public static final String SQLITE_COLUMN_NAME_LastAdapterVehicleSpeedUpdatedUTC = "LastAdapterVehicleSpeedUpdatedUTC";

    /**
     * Table Column definition for LastAdapterVehicleSpeedUpdatedUTC
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterVehicleSpeedUpdatedUTC = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastAdapterVehicleSpeedUpdatedUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name LastAdapterEngineHours
     */
    public static final String SQLITE_COLUMN_NAME_LastAdapterEngineHours = "LastAdapterEngineHours";

    /**
     * Table Column definition for LastAdapterEngineHours
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterEngineHours = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastAdapterEngineHours, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE);

    /**
     * Table Column Name LastAdapterEngineHoursUTC
     */
    public static final String SQLITE_COLUMN_NAME_LastAdapterEngineHoursUTC = "LastAdapterEngineHoursUTC";

    /**
     * Table Column definition for LastAdapterEngineHoursUTC
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterEngineHoursUTC = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastAdapterEngineHoursUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name LastAdapterEngineHoursUpdatedUTC
     */
    public static final String SQLITE_COLUMN_NAME_LastAdapterEngineHoursUpdatedUTC = "LastAdapterEngineHoursUpdatedUTC";

    /**
     * Table Column definition for LastAdapterEngineHoursUpdatedUTC
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterEngineHoursUpdatedUTC = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastAdapterEngineHoursUpdatedUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name LastAdapterOdometer
     */
    public static final String SQLITE_COLUMN_NAME_LastAdapterOdometer = "LastAdapterOdometer";

    /**
     * Table Column definition for LastAdapterOdometer
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterOdometer = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastAdapterOdometer, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE);

    /**
     * Table Column Name LastAdapterOdometerUTC
     */
    public static final String SQLITE_COLUMN_NAME_LastAdapterOdometerUTC = "LastAdapterOdometerUTC";

    /**
     * Table Column definition for LastAdapterOdometerUTC
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterOdometerUTC = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastAdapterOdometerUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name LastAdapterOdometerUpdatedUTC
     */
    public static final String SQLITE_COLUMN_NAME_LastAdapterOdometerUpdatedUTC = "LastAdapterOdometerUpdatedUTC";

    /**
     * Table Column definition for LastAdapterOdometerUpdatedUTC
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterOdometerUpdatedUTC = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastAdapterOdometerUpdatedUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name LastAdapterEngineRPM
     */
    public static final String SQLITE_COLUMN_NAME_LastAdapterEngineRPM = "LastAdapterEngineRPM";

    /**
     * Table Column definition for LastAdapterEngineRPM
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterEngineRPM = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastAdapterEngineRPM, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE);

    /**
     * Table Column Name LastAdapterEngineRPMUTC
     */
    public static final String SQLITE_COLUMN_NAME_LastAdapterEngineRPMUTC = "LastAdapterEngineRPMUTC";

    /**
     * Table Column definition for LastAdapterEngineRPMUTC
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterEngineRPMUTC = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastAdapterEngineRPMUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name LastAdapterEngineRPMUpdatedUTC
     */
    public static final String SQLITE_COLUMN_NAME_LastAdapterEngineRPMUpdatedUTC = "LastAdapterEngineRPMUpdatedUTC";

    /**
     * Table Column definition for LastAdapterEngineRPMUpdatedUTC
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterEngineRPMUpdatedUTC = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastAdapterEngineRPMUpdatedUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name LastAdapterVIN
     */
    public static final String SQLITE_COLUMN_NAME_LastAdapterVIN = "LastAdapterVIN";

    /**
     * Table Column definition for LastAdapterVIN
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterVIN = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastAdapterVIN, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name LastAdapterVINUTC
     */
    public static final String SQLITE_COLUMN_NAME_LastAdapterVINUTC = "LastAdapterVINUTC";

    /**
     * Table Column definition for LastAdapterVINUTC
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterVINUTC = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastAdapterVINUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name LastAdapterVINUpdatedUTC
     */
    public static final String SQLITE_COLUMN_NAME_LastAdapterVINUpdatedUTC = "LastAdapterVINUpdatedUTC";

    /**
     * Table Column definition for LastAdapterVINUpdatedUTC
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterVINUpdatedUTC = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastAdapterVINUpdatedUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column definitions for Class AdapterControl
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_AdapterControl = new ArrayList<>(Arrays.asList(
            SQLITE_TABLE_COLUMN_DEFINITION_AdapterID,
            SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterVehicleSpeed,
            SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterVehicleSpeedUTC,
            SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterVehicleSpeedUpdatedUTC,
            SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterEngineHours,
            SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterEngineHoursUTC,
            SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterEngineHoursUpdatedUTC,
            SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterOdometer,
            SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterOdometerUTC,
            SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterOdometerUpdatedUTC,
            SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterEngineRPM,
            SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterEngineRPMUTC,
            SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterEngineRPMUpdatedUTC,
            SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterVIN,
            SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterVINUTC,
            SQLITE_TABLE_COLUMN_DEFINITION_LastAdapterVINUpdatedUTC
    ));

    /**
     * Table Class Primary Key definition for Class AdapterControl
     */
    public static ArrayList<String> SQLITE_TABLE_KEY_DEFINITIONS_AdapterControl = new ArrayList<>(Arrays.asList(
            SQLITE_COLUMN_NAME_AdapterID + "|" + SQLITE_COLUMN_KEY_PRIMARY
    ));

    /**
     * SQL Command to select all records in Table AdapterControl
     *
     * @return SQL Command to select all records in Table AdapterControl
     */
    public static String getTableSelectAllStatement_AdapterControl() {
        // Built on each call from the current AdapterControl column list, so it reflects any
        // runtime change to that shared list. The column order in the select is the list order:
        // AdapterID first, then the speed, engine hours, odometer, RPM and VIN groups, each as
        // value, UTC and UpdatedUTC.
        return SQLiteDBS.BuildTableSelectStatement(SQLITE_TABLENAME_AdapterControl, SQLITE_TABLE_COLUMN_DEFINITIONS_AdapterControl);
    }

    /**
     * Initialize Adapter Control Record
     *
     * @param dataBase Database holding the AdapterControl table
     * @return true if initialization was successful
     */
    public static boolean initializeAdapterControlRecord(SQLiteDatabase dataBase) {

        // Starts as false and becomes true only after the insert succeeds. A failed delete alone
        // leaves it false only if the insert also fails.
        boolean returnValue = false;

        // Removes every row, not just the 'ATS' row, so the table ends with at most the single row
        // inserted below.
        String deleteSQL = "delete from AdapterControl;";

        // A failed delete is logged and then ignored, so the insert is still attempted. Callers
        // cannot tell from the return value that the delete failed.
        try {
            // Runs on the caller's database handle. This method opens no transaction, so the
            // delete and the insert commit separately. If the insert then fails, the table is left
            // empty.
            dataBase.execSQL(deleteSQL);
        } catch (SQLException e) {
            // The log carries the SQL text so the failing statement can be identified.
            Log.e(LOG_TAG, "Error deleting AdapterControl record = " + deleteSQL);
            // The stack trace goes to standard error in addition to the log line.
            e.printStackTrace();
        }

        // Only AdapterID is given. Every other column takes its declared default: 0 for the double
        // columns and '' for the text columns. 'ATS' matches both
        // SQLITE_DATATYPE_DEFAULT_AdapterID and the AdapterID key used for this table. If the
        // table was created with SQLITE_TABLE_KEY_DEFINITIONS_AdapterControl and a row survived a
        // failed delete, this insert can collide on that key.
        String insertSQL = "insert into AdapterControl (" +
                SQLITE_COLUMN_NAME_AdapterID +
                " ) VALUES ('ATS'); ";

        // The outcome of this block alone decides the return value.
        try {
            // execSQL runs a single statement and returns no row count.
            dataBase.execSQL(insertSQL);
            // Reached only when execSQL returns without throwing.
            returnValue = true;
        } catch (SQLException e) {
            // Logged with the full statement text, like the delete failure.
            Log.e(LOG_TAG, "Error Inserting AdapterControl record = " + insertSQL);
            // The failure is reported only through the log and the false return, never rethrown.
            e.printStackTrace();
        }

        // true means the single 'ATS' row was inserted. It does not confirm that the earlier
        // delete succeeded.
        return returnValue;
    }

    /**
     * Table Name HelpRequest
     */
    public static final String SQLITE_TABLENAME_HelpRequest = "HelpRequest";

    /**
     * Table Column Name HelpUTCDateTime
     */
    public static final String SQLITE_COLUMN_NAME_HelpUTCDateTime = "HelpUTCDateTime";

    /**
     * Table Column definition for HelpUTCDateTime
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_HelpUTCDateTime = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_HelpUTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name HelpRequestText
     */
    public static final String SQLITE_COLUMN_NAME_HelpRequestText = "HelpRequestText";

    /**
     * Table Column definition for HelpRequestText
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_HelpRequestText = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_HelpRequestText, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name HelpEmail
     */
    public static final String SQLITE_COLUMN_NAME_HelpEmail = "HelpEmail";

    /**
     * Table Column definition for HelpEmail
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_HelpEmail = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_HelpEmail, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name DeviceID
     */
    public static final String SQLITE_COLUMN_NAME_DeviceID = "DeviceID";

    /**
     * Table Column definition for DeviceID
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DeviceID = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DeviceID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name DateTimeReceived
     */
    public static final String SQLITE_COLUMN_NAME_DateTimeReceived = "DateTimeReceived";

    /**
     * Table Column definition for DateTimeReceived
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DateTimeReceived = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DateTimeReceived, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name VehicleID
     */
    public static final String SQLITE_COLUMN_NAME_VehicleID = "VehicleID";

    /**
     * Table Column definition for VehicleID
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_VehicleID = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_VehicleID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name TripNumber
     */
    public static final String SQLITE_COLUMN_NAME_TripNumber = "TripNumber";

    /**
     * Table Column definition for TripNumber
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_TripNumber = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_TripNumber, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name ResponseInProgress
     */
    public static final String SQLITE_COLUMN_NAME_ResponseInProgress = "ResponseInProgress";

    /**
     * Table Column definition for ResponseInProgress
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ResponseInProgress = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ResponseInProgress, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);
    /**
     * Table Column Name ResponseDateTime
     */
    public static final String SQLITE_COLUMN_NAME_ResponseDateTime = "ResponseDateTime";

    /**
     * Table Column definition for ResponseDateTime
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ResponseDateTime = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ResponseDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);
    /**
     * Table Column Name ResponseByLogin
     */
    public static final String SQLITE_COLUMN_NAME_ResponseByLogin = "ResponseByLogin";

    /**
     * Table Column definition for ResponseByLogin
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ResponseByLogin = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ResponseByLogin, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);
    /**
     * Table Column Name ResponseText
     */
    public static final String SQLITE_COLUMN_NAME_ResponseText = "ResponseText";

    /**
     * Table Column definition for ResponseText
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ResponseText = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ResponseText, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name ResponseSent
     */
    public static final String SQLITE_COLUMN_NAME_ResponseSent = "ResponseSent";

    /**
     * Table Column definition for ResponseSent
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ResponseSent = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ResponseSent, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);
    /**
     * Table Column Name ResponseSentDateTime
     */
    public static final String SQLITE_COLUMN_NAME_ResponseSentDateTime = "ResponseSentDateTime";

    /**
     * Table Column definition for ResponseSentDateTime
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ResponseSentDateTime = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ResponseSentDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);
    /**
     * Table Column Name ResponseReceived
     */
    public static final String SQLITE_COLUMN_NAME_ResponseReceived = "ResponseReceived";

    /**
     * Table Column definition for ResponseReceived
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ResponseReceived = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ResponseReceived, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);
    /**
     * Table Column Name ResponseReceivedDateTime
     */
    public static final String SQLITE_COLUMN_NAME_ResponseReceivedDateTime = "ResponseReceivedDateTime";

    /**
     * Table Column definition for ResponseReceivedDateTime
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ResponseReceivedDateTime = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ResponseReceivedDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column definitions for Class HelpRequest
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_HelpRequest = new ArrayList<>(Arrays.asList(
            SQLITE_TABLE_COLUMN_DEFINITION_DeviceID,
            SQLITE_TABLE_COLUMN_DEFINITION_HelpUTCDateTime,
            SQLITE_TABLE_COLUMN_DEFINITION_PartnerID,
            SQLITE_TABLE_COLUMN_DEFINITION_ClientID,
            SQLITE_TABLE_COLUMN_DEFINITION_DriverID,
            SQLITE_TABLE_COLUMN_DEFINITION_DriverName,
            SQLITE_TABLE_COLUMN_DEFINITION_Cell,
            SQLITE_TABLE_COLUMN_DEFINITION_VehicleID,
            SQLITE_TABLE_COLUMN_DEFINITION_VIN,
            SQLITE_TABLE_COLUMN_DEFINITION_TripNumber,
            SQLITE_TABLE_COLUMN_DEFINITION_HelpRequestText,
            SQLITE_TABLE_COLUMN_DEFINITION_DateTimeReceived,
            SQLITE_TABLE_COLUMN_DEFINITION_HelpEmail,
            SQLITE_TABLE_COLUMN_DEFINITION_ResponseInProgress,
            SQLITE_TABLE_COLUMN_DEFINITION_ResponseDateTime,
            SQLITE_TABLE_COLUMN_DEFINITION_ResponseByLogin,
            SQLITE_TABLE_COLUMN_DEFINITION_ResponseText,
            SQLITE_TABLE_COLUMN_DEFINITION_ResponseSent,
            SQLITE_TABLE_COLUMN_DEFINITION_ResponseSentDateTime,
            SQLITE_TABLE_COLUMN_DEFINITION_ResponseReceived,
            SQLITE_TABLE_COLUMN_DEFINITION_ResponseReceivedDateTime
    ));

    /**
     * Table Class Primary Key definition for Class HelpRequest
     */
    public static ArrayList<String> SQLITE_TABLE_KEY_DEFINITIONS_HelpRequest = new ArrayList<>(Arrays.asList(
            SQLITE_COLUMN_NAME_DeviceID + "|" + SQLITE_COLUMN_KEY_PRIMARY,
            SQLITE_COLUMN_NAME_HelpUTCDateTime + "|" + SQLITE_COLUMN_KEY_PRIMARY
    ));

    /**
     * List of HelpRequest Data Columns for Sql Commands
     *
     * @return List of HelpRequest Data Columns for Sql Commands
     */
    public static String getTableColumnList_HelpRequest() {
        // Column names come from the HelpRequest list in its order, starting with DeviceID and
        // HelpUTCDateTime. Values built for this list must follow that same order.
        return SQLiteDBS.BuildTableColumnListString(SQLITE_TABLE_COLUMN_DEFINITIONS_HelpRequest);
    }

    /**
     * Gets an HelpRequest where clause for primary key
     *
     * @param dateTimeUTC Used to build the HelpUTCDateTime part of the primary key
     * @param deviceID    Used to build the DeviceID part of the primary key
     * @return Where clause for table
     */
    public static String getTableWhereClause_HelpRequest(String dateTimeUTC, String deviceID) {

        // Matches both parts of the composite key, HelpUTCDateTime and DeviceID, joined with AND.
        // The order inside the clause differs from the key list, which has no effect on the match.
        // SqlString supplies the " = " and " AND " text around each value. For example, it yields
        // " WHERE HelpUTCDateTime = <date> AND DeviceID = <device>". Passing only one part of the
        // key would match every request for that device or time.
        return " WHERE " + SQLITE_COLUMN_NAME_HelpUTCDateTime
                + SQLiteDBS.SqlString(" = ", dateTimeUTC, " AND ")
                + SQLITE_COLUMN_NAME_DeviceID
                + SQLiteDBS.SqlString(" = ", deviceID, "");
    }

    /**
     * SQL Command to select all records in Table HelpRequest
     *
     * @return SQL Command to select all records in Table HelpRequest
     */
    public static String getTableSelectAllStatement_HelpRequest() {
        // Selects the HelpRequest columns in list order. Cursor column indexes follow that order.
        return SQLiteDBS.BuildTableSelectStatement(SQLITE_TABLENAME_HelpRequest, SQLITE_TABLE_COLUMN_DEFINITIONS_HelpRequest);
    }

    /**
     * List of Dashboard Data Columns to replace
     *
     * @return List of Dashboard Data Columns to replace
     */
    public static String getTableColumnList_Dashboard() {
        // Same column order as the select and insert built for Dashboard below. Values paired with
        // this list must follow it.
        return SQLiteDBS.BuildTableColumnListString(SQLITE_TABLE_COLUMN_DEFINITIONS_Dashboard);
    }

    /**
     * SQL Command to select all records in Table Dashboard
     *
     * @return SQL Command to select all records in Table Dashboard
     */
    public static String getTableSelectAllStatement_Dashboard() {
        // Dashboard has no key list here. This select takes every row, and its column order starts
        // with ID, PartnerID, ClientID, DriverID.
        return SQLiteDBS.BuildTableSelectStatement(SQLITE_TABLENAME_Dashboard, SQLITE_TABLE_COLUMN_DEFINITIONS_Dashboard);
    }

    /**
     * SQL Command to insert Table Dashboard
     *
     * @return SQL Command to insert Table Dashboard
     */
    public static String getTableInsertAllStatement_Dashboard() {
        // The insert names all 41 Dashboard columns in list order. The caller must supply values
        // in that same order and count.
        return SQLiteDBS.BuildTableInsertStatement(SQLITE_TABLENAME_Dashboard, SQLITE_TABLE_COLUMN_DEFINITIONS_Dashboard);
    }

    /**
     * Table Name ATSRGeoSL2
     */
    public static final String SQLITE_TABLENAME_ATSRGeoSL2 = "ATSRGeoSL2";

    /**
     * Table Column Name SLLatitude2
     */
    public static final String SQLITE_COLUMN_NAME_SLLatitude2 = "SLLatitude2";

    /**
     * Table Column definition for SLLatitude2
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_SLLatitude2 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_SLLatitude2, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE);

    /**
     * Table Column Name SLLongitude2
     */
    public static final String SQLITE_COLUMN_NAME_SLLongitude2 = "SLLongitude2";

    /**
     * Table Column definition for SLLongitude2
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_SLLongitude2 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_SLLongitude2, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE);

    /**
     * Table Column Name SLGPSCity
     */
    public static final String SQLITE_COLUMN_NAME_SLGPSCity = "SLGPSCity";

    /**
     * Table Column definition for SLGPSCity
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_SLGPSCity = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_SLGPSCity, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name SLGPSState
     */
    public static final String SQLITE_COLUMN_NAME_SLGPSState = "SLGPSState";

    /**
     * Table Column definition for SLGPSState
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_SLGPSState = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_SLGPSState, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name SLDirection
     */
    public static final String SQLITE_COLUMN_NAME_SLDirection = "SLDirection";

    /**
     * Table Column definition for SLDirection
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_SLDirection = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_SLDirection, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column definitions for Class ATSRGeoSL2
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_ATSRGeoSL2 = new ArrayList<>(Arrays.asList(
            SQLITE_TABLE_COLUMN_DEFINITION_SLLatitude2,
            SQLITE_TABLE_COLUMN_DEFINITION_SLLongitude2,
            SQLITE_TABLE_COLUMN_DEFINITION_SLGPSCity,
            SQLITE_TABLE_COLUMN_DEFINITION_SLGPSState,
            SQLITE_TABLE_COLUMN_DEFINITION_SLDirection

    ));

    /**
     * Table Class Primary Key definition for Class ATSRGeoSL2
     */
    public static ArrayList<String> SQLITE_TABLE_KEY_DEFINITIONS_ATSRGeoSL2 = new ArrayList<>(Arrays.asList(
            SQLITE_COLUMN_NAME_SLLatitude2 + "|" + SQLITE_COLUMN_KEY_PRIMARY,
            SQLITE_COLUMN_NAME_SLLongitude2 + "|" + SQLITE_COLUMN_KEY_PRIMARY

    ));

    /**
     * List of ATSRGeoSL2 Data Columns
     *
     * @return List of ATSRGeoSL2 Data Columns
     */
    public static String getTableColumnList_ATSRGeoSL2() {
        // The five ATSRGeoSL2 columns in order: latitude, longitude, city, state, direction.
        return SQLiteDBS.BuildTableColumnListString(SQLITE_TABLE_COLUMN_DEFINITIONS_ATSRGeoSL2);
    }

    /**
     * SQL Command to select all records in Table ATSRGeoSL2
     *
     * @return SQL Command to select all records in Table ATSRGeoSL2
     */
    public static String getTableSelectAllStatement_ATSRGeoSL2() {
        // Selects all rows. The composite key on latitude and longitude is not used here.
        return SQLiteDBS.BuildTableSelectStatement(SQLITE_TABLENAME_ATSRGeoSL2, SQLITE_TABLE_COLUMN_DEFINITIONS_ATSRGeoSL2);
    }

    /**
     * SQL Command to insert Table ATSRGeoSL2
     *
     * @return SQL Command to insert Table ATSRGeoSL2
     */
    public static String getTableInsertAllStatement_ATSRGeoSL2() {
        // Values must follow the list order, with the two doubles first and the three text fields
        // after.
        return SQLiteDBS.BuildTableInsertStatement(SQLITE_TABLENAME_ATSRGeoSL2, SQLITE_TABLE_COLUMN_DEFINITIONS_ATSRGeoSL2);
    }

    /**
     * Table Column Name CallUTCDateTime
     */
    public static final String SQLITE_COLUMN_NAME_CallUTCDateTime = "CallUTCDateTime";

    /**
     * Table Column definition for CallUTCDateTime
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_CallUTCDateTime = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_CallUTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name RestCallUrl
     */
    public static final String SQLITE_COLUMN_NAME_RestCallUrl = "RestCallUrl";

    /**
     * Table Column definition for RestCallUrl
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RestCallUrl = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RestCallUrl, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name ReplyUTCDateTime
     */
    public static final String SQLITE_COLUMN_NAME_ReplyUTCDateTime = "ReplyUTCDateTime";

    /**
     * Table Column definition for ReplyUTCDateTime
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ReplyUTCDateTime = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ReplyUTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name ReturnMsg
     */
    public static final String SQLITE_COLUMN_NAME_ReturnMsg = "ReturnMsg";

    /**
     * Table Column definition for ReturnMsg
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ReturnMsg = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ReturnMsg, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name ElapsedMilliSeconds
     */
    public static final String SQLITE_COLUMN_NAME_ElapsedMilliSeconds = "ElapsedMilliSeconds";

    /**
     * Table Column definition for ElapsedMilliSeconds
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ElapsedMilliSeconds = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ElapsedMilliSeconds, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name ErrorString
     */
    public static final String SQLITE_COLUMN_NAME_ErrorString = "ErrorString";

    /**
     * Table Column definition for ErrorString
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ErrorString = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ErrorString, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column definitions for Class RestCallLog
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_RestCallLog = new ArrayList<>(Arrays.asList(
            SQLITE_TABLE_COLUMN_DEFINITION_ID,
            SQLITE_TABLE_COLUMN_DEFINITION_RestCallUrl,
            SQLITE_TABLE_COLUMN_DEFINITION_CallUTCDateTime,
            SQLITE_TABLE_COLUMN_DEFINITION_ReplyUTCDateTime,
            SQLITE_TABLE_COLUMN_DEFINITION_ReturnMsg,
            SQLITE_TABLE_COLUMN_DEFINITION_ElapsedMilliSeconds,
            SQLITE_TABLE_COLUMN_DEFINITION_ErrorString

    ));

    /**
     * List of RestCallLog Data Columns
     *
     * @return List of RestCallLog Data Columns
     */
    public static String getTableColumnList_RestCallLog() {
        // ID leads the RestCallLog list, followed by the URL and the call and reply times. Bound
        // values must follow the same order.
        return SQLiteDBS.BuildTableColumnListString(SQLITE_TABLE_COLUMN_DEFINITIONS_RestCallLog);
    }

    /**
     * SQL Command to select all records in Table RestCallLog
     *
     * @return SQL Command to select all records in Table RestCallLog
     */
    public static String getTableSelectAllStatement_RestCallLog() {
        // RestCallLog has no key list here, so this select returns the whole log.
        return SQLiteDBS.BuildTableSelectStatement(SQLITE_TABLENAME_RestCallLog, SQLITE_TABLE_COLUMN_DEFINITIONS_RestCallLog);
    }

    /**
     * SQL Command to insert Table RestCallLog
     *
     * @return SQL Command to insert Table RestCallLog
     */
    public static String getTableInsertAllStatement_RestCallLog() {
        // The insert covers all seven columns, ID included. ID is declared as integer with DEFAULT
        // 0, not as an autoincrement key.
        return SQLiteDBS.BuildTableInsertStatement(SQLITE_TABLENAME_RestCallLog, SQLITE_TABLE_COLUMN_DEFINITIONS_RestCallLog);
    }

    /**
     * Table Name
     */
    public static final String SQLITE_TABLENAME_TelematicsHistory = "TelematicsHistory";

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_GPSUnitID = "GPSUnitID";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitID = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_GPSUnitID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_UTCDateTime = "UTCDateTime";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_UTCDateTime = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_UTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_UTCDateTimeSent = "UTCDateTimeSent";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_UTCDateTimeSent = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_UTCDateTimeSent, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_EnginePowerStatus = "EnginePowerStatus";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_EnginePowerStatus = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_EnginePowerStatus, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Columns Definitions for TelematicsHistory table
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_TelematicsHistory = new ArrayList<>(Arrays.asList(
            SQLITE_TABLE_COLUMN_DEFINITION_ID,
            SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitID,
            SQLITE_TABLE_COLUMN_DEFINITION_PartnerID,
            SQLITE_TABLE_COLUMN_DEFINITION_ClientID,
            SQLITE_TABLE_COLUMN_DEFINITION_DeviceID,
            SQLITE_TABLE_COLUMN_DEFINITION_UTCDateTime,
            SQLITE_TABLE_COLUMN_DEFINITION_VIN,
            SQLITE_TABLE_COLUMN_DEFINITION_Latitude,
            SQLITE_TABLE_COLUMN_DEFINITION_Longitude,
            SQLITE_TABLE_COLUMN_DEFINITION_Speed,
            SQLITE_TABLE_COLUMN_DEFINITION_Odometer,
            SQLITE_TABLE_COLUMN_DEFINITION_UTCDateTimeSent,
            SQLITE_TABLE_COLUMN_DEFINITION_EnginePowerStatus,
            SQLITE_TABLE_COLUMN_DEFINITION_EngineHours

    ));

    /**
     * Table Class Primary Key definition for Class TelematicsHistory
     */
    public static ArrayList<String> SQLITE_TABLE_KEY_DEFINITIONS_TelematicsHistory = new ArrayList<>(Arrays.asList(
            SQLITE_COLUMN_NAME_ID + "|" + SQLITE_COLUMN_KEY_PRIMARY,
            SQLITE_COLUMN_NAME_UTCDateTime + "|" + SQLITE_COLUMN_KEY_PRIMARY
    ));

    /**
     * List of Columns in Table TelematicsHistory
     */
    public static String getTableColumnList_TelematicsHistory() {
        // TelematicsHistory shares its first eleven columns with Telematics. It then adds
        // UTCDateTimeSent before EnginePowerStatus, so positions diverge from Telematics from that
        // point.
        return SQLiteDBS.BuildTableColumnListString(SQLITE_TABLE_COLUMN_DEFINITIONS_TelematicsHistory);
    }

    /**
     * SQL Command to select all records in Table TelematicsHistory
     *
     * @return SQL Command to select all records in Table TelematicsHistory
     */
    public static String getTableSelectAllStatement_TelematicsHistory() {
        // Uses the qualified table name constant. It is the same value as the unqualified form
        // used elsewhere.
        return SQLiteDBS.BuildTableSelectStatement(SQLiteDBD.SQLITE_TABLENAME_TelematicsHistory, SQLITE_TABLE_COLUMN_DEFINITIONS_TelematicsHistory);
    }

    /**
     * SQL Command to insert records in Table TelematicsHistory
     *
     * @return SQL Command to insert records in Table TelematicsHistory
     */
    public static String getTableInsertAllStatement_TelematicsHistory() {
        // Fourteen columns in list order. The composite key is ID plus UTCDateTime, so a repeated
        // pair conflicts when the table was created with that key list.
        return SQLiteDBS.BuildTableInsertStatement(SQLITE_TABLENAME_TelematicsHistory, SQLITE_TABLE_COLUMN_DEFINITIONS_TelematicsHistory);
    }

    /**
     * Table Name
     */
    public static final String SQLITE_TABLENAME_Telematics = "Telematics";

    /**
     * Columns Definitions for Telematics table
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_Telematics = new ArrayList<>(Arrays.asList(
            SQLITE_TABLE_COLUMN_DEFINITION_ID,
            SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitID,
            SQLITE_TABLE_COLUMN_DEFINITION_PartnerID,
            SQLITE_TABLE_COLUMN_DEFINITION_ClientID,
            SQLITE_TABLE_COLUMN_DEFINITION_DeviceID,
            SQLITE_TABLE_COLUMN_DEFINITION_UTCDateTime,
            SQLITE_TABLE_COLUMN_DEFINITION_VIN,
            SQLITE_TABLE_COLUMN_DEFINITION_Latitude,
            SQLITE_TABLE_COLUMN_DEFINITION_Longitude,
            SQLITE_TABLE_COLUMN_DEFINITION_Speed,
            SQLITE_TABLE_COLUMN_DEFINITION_Odometer,
            SQLITE_TABLE_COLUMN_DEFINITION_EnginePowerStatus,
            SQLITE_TABLE_COLUMN_DEFINITION_EngineHours

    ));

    /**
     * List of Columns in Table Telematics
     */
    public static String getTableColumnList_Telematics() {
        // Thirteen columns. It matches TelematicsHistory except that UTCDateTimeSent is absent.
        // Column indexes after Odometer therefore differ between the two tables.
        return SQLiteDBS.BuildTableColumnListString(SQLITE_TABLE_COLUMN_DEFINITIONS_Telematics);
    }

    /**
     * SQL Command to select all records in Table Telematics
     */
    public static String getTableSelectAllStatement_Telematics() {
        // Telematics has no key list here. This reads every row.
        return SQLiteDBS.BuildTableSelectStatement(SQLiteDBD.SQLITE_TABLENAME_Telematics, SQLITE_TABLE_COLUMN_DEFINITIONS_Telematics);
    }


    /**
     * SQL Command to insert records in Table Telematics
     */
    public static String getTableInsertAllStatement_Telematics() {
        // Values must follow the thirteen-column order, with EnginePowerStatus at the twelfth
        // position, not the thirteenth.
        return SQLiteDBS.BuildTableInsertStatement(SQLITE_TABLENAME_Telematics, SQLITE_TABLE_COLUMN_DEFINITIONS_Telematics);
    }

    /**
     * Table Name
     */
    public static final String SQLITE_TABLENAME_UnidentifiedDriverDays = "UnidentifiedDriverDays";

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_UTCDay = "UTCDay";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_UTCDay = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_UTCDay, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_MoreThanAllowed = "MoreThanAllowed";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_MoreThanAllowed = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_MoreThanAllowed, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Columns Definitions for UnidentifiedDriverDays table
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_UnidentifiedDriverDays = new ArrayList<>(Arrays.asList(
            SQLITE_TABLE_COLUMN_DEFINITION_UTCDay,
            SQLITE_TABLE_COLUMN_DEFINITION_MoreThanAllowed

    ));

    /**
     * Table Class Primary Key definition for Class UnidentifiedDriverDays
     */
    public static ArrayList<String> SQLITE_TABLE_KEY_DEFINITIONS_UnidentifiedDriverDays = new ArrayList<>(Arrays.asList(
            SQLITE_COLUMN_NAME_UTCDay + "|" + SQLITE_COLUMN_KEY_PRIMARY
    ));

    /**
     * List of Columns in Table UnidentifiedDriverDays
     */
    public static String getTableColumnList_UnidentifiedDriverDays() {
        // Only UTCDay and MoreThanAllowed, in that order.
        return SQLiteDBS.BuildTableColumnListString(SQLITE_TABLE_COLUMN_DEFINITIONS_UnidentifiedDriverDays);
    }

    /**
     * SQL Command to select all records in Table UnidentifiedDriverDays
     */
    public static String getTableSelectAllStatement_UnidentifiedDriverDays() {
        // The read-by-key statement below extends this text, so a change here changes that
        // statement too.
        return SQLiteDBS.BuildTableSelectStatement(SQLITE_TABLENAME_UnidentifiedDriverDays, SQLITE_TABLE_COLUMN_DEFINITIONS_UnidentifiedDriverDays);

    }

    /**
     * SQL Command to insert records in Table UnidentifiedDriverDays
     */
    public static String getTableInsertAllStatement_UnidentifiedDriverDays() {
        // UTCDay is the sole key. A second insert for the same day conflicts when the table was
        // created with the key list.
        return SQLiteDBS.BuildTableInsertStatement(SQLITE_TABLENAME_UnidentifiedDriverDays, SQLITE_TABLE_COLUMN_DEFINITIONS_UnidentifiedDriverDays);

    }

    /**
     * Build the READ string (select * where key = ?) for Table UnidentifiedDriverDays
     */
    public static String getTableReadAllByPrimaryKey_UnidentifiedDriverDays() {

        // A single "?" placeholder, so exactly one bind argument is needed: the UTCDay value.
        String whereClause = " WHERE " + SQLITE_COLUMN_NAME_UTCDay + " = ? ";

        // No trailing ";" is added. More SQL can still be appended to the result.
        return getTableSelectAllStatement_UnidentifiedDriverDays() + whereClause;

    }

    /**
     * Table Name
     */
    public static final String SQLITE_TABLENAME_UnidentifiedDriverEvents = "UnidentifiedDriverEvents";

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_ElapsedSeconds = "ElapsedSeconds";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ElapsedSeconds = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ElapsedSeconds, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE);

    /**
     * Columns Definitions for UnidentifiedDriverEvents table
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_UnidentifiedDriverEvents = new ArrayList<>(Arrays.asList(
            SQLITE_TABLE_COLUMN_DEFINITION_UTCDateTime,
            SQLITE_TABLE_COLUMN_DEFINITION_ElapsedSeconds

    ));

    /**
     * Table Class Primary Key definition for Class UnidentifiedDriverEvents
     */
    public static ArrayList<String> SQLITE_TABLE_KEY_DEFINITIONS_UnidentifiedDriverEvents = new ArrayList<>(Arrays.asList(
            SQLITE_COLUMN_NAME_UTCDateTime + "|" + SQLITE_COLUMN_KEY_PRIMARY
    ));

    /**
     * List of Columns in Table UnidentifiedDriverEvents
     */
    public static String getTableColumnList_UnidentifiedDriverEvents() {
        // UTCDateTime then ElapsedSeconds.
        return SQLiteDBS.BuildTableColumnListString(SQLITE_TABLE_COLUMN_DEFINITIONS_UnidentifiedDriverEvents);
    }

    /**
     * SQL Command to select all records in Table UnidentifiedDriverEvents
     */
    public static String getTableSelectAllStatement_UnidentifiedDriverEvents() {
        // The read-by-key statement below appends to this text.
        return SQLiteDBS.BuildTableSelectStatement(SQLITE_TABLENAME_UnidentifiedDriverEvents, SQLITE_TABLE_COLUMN_DEFINITIONS_UnidentifiedDriverEvents);

    }

    /**
     * SQL Command to insert records in Table UnidentifiedDriverEvents
     */
    public static String getTableInsertAllStatement_UnidentifiedDriverEvents() {
        // Values follow list order, with the time text first and the double second.
        return SQLiteDBS.BuildTableInsertStatement(SQLITE_TABLENAME_UnidentifiedDriverEvents, SQLITE_TABLE_COLUMN_DEFINITIONS_UnidentifiedDriverEvents);

    }

    /**
     * Build the READ string (select * where key = ?) for Table UnidentifiedDriverEvents
     */
    public static String getTableReadAllByPrimaryKey_UnidentifiedDriverEvents() {

        // One placeholder, bound to the UTCDateTime key value.
        String whereClause = " WHERE " + SQLITE_COLUMN_NAME_UTCDateTime + " = ? ";

        // No trailing ";" is added, like the UnidentifiedDriverDays read.
        return getTableSelectAllStatement_UnidentifiedDriverEvents() + whereClause;

    }

    /**
     * Table Name
     */
    public static final String SQLITE_TABLENAME_VehicleMileage = "VehicleMileage";

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_ECMVehicleIDNumber = "ECMVehicleIDNumber";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ECMVehicleIDNumber = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ECMVehicleIDNumber, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_OdometerMile = "OdometerMile";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_OdometerMile = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_OdometerMile, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Columns Definitions for VehicleMileage table
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleMileage = new ArrayList<>(Arrays.asList(
            SQLITE_TABLE_COLUMN_DEFINITION_ECMVehicleIDNumber,
            SQLITE_TABLE_COLUMN_DEFINITION_OdometerMile,
            SQLITE_TABLE_COLUMN_DEFINITION_Latitude,
            SQLITE_TABLE_COLUMN_DEFINITION_Longitude,
            SQLITE_TABLE_COLUMN_DEFINITION_UTCDateTime

    ));

    /**
     * Table Class Primary Key definition for Class VehicleMileage
     */
    public static ArrayList<String> SQLITE_TABLE_KEY_DEFINITIONS_VehicleMileage = new ArrayList<>(Arrays.asList(
            SQLITE_COLUMN_NAME_ECMVehicleIDNumber + "|" + SQLITE_COLUMN_KEY_PRIMARY,
            SQLITE_COLUMN_NAME_OdometerMile + "|" + SQLITE_COLUMN_KEY_PRIMARY
    ));

    /**
     * SQL Command to create Table VehicleMileage
     */
    public static String getTableCreateString_VehicleMileage() {
        // This table has a create helper built from both its column list and its key list. The key
        // is ECMVehicleIDNumber plus OdometerMile.
        return SQLiteDBS.BuildCreateTableSQL(SQLITE_TABLENAME_VehicleMileage, SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleMileage, SQLITE_TABLE_KEY_DEFINITIONS_VehicleMileage);
    }

    /**
     * List of Columns in Table VehicleMileage
     */
    public static String getTableColumnList_VehicleMileage() {
        // Order: vehicle ID, odometer mile, latitude, longitude, UTCDateTime.
        return SQLiteDBS.BuildTableColumnListString(SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleMileage);
    }

    /**
     * SQL Command to select all records in Table VehicleMileage
     */
    public static String getTableSelectAllStatement_VehicleMileage() {
        // The read below appends its where clause to this text.
        return SQLiteDBS.BuildTableSelectStatement(SQLITE_TABLENAME_VehicleMileage, SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleMileage);

    }

    /**
     * SQL Command to insert records in Table VehicleMileage
     */
    public static String getTableInsertAllStatement_VehicleMileage() {
        // Values follow the five-column order. OdometerMile is the integer column, defaulting to
        // 0.
        return SQLiteDBS.BuildTableInsertStatement(SQLITE_TABLENAME_VehicleMileage, SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleMileage);

    }

    /**
     * Build the READ string (select * where UTCDateTime = ? and OdometerMile = ?) for Table VehicleMileage
     */
    public static String getTableReadAllByPrimaryKey_VehicleMileage() {

        // The first placeholder is UTCDateTime. Bind arguments must be given in this order.
        String whereClause = " WHERE " + SQLITE_COLUMN_NAME_UTCDateTime + " = ? ";
        // The second placeholder is OdometerMile, so two bind arguments are needed in total.
        whereClause += " AND " + SQLITE_COLUMN_NAME_OdometerMile + " = ?";

        // Ends with ";", so nothing can be appended after the returned text.
        return getTableSelectAllStatement_VehicleMileage() + whereClause + ";";

    }

    /**
     * Table Name
     */
    public static final String SQLITE_TABLENAME_VehicleStatus = "VehicleStatus";

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_GPSUnitTimeUTC = "GPSUnitTimeUTC";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitTimeUTC = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_GPSUnitTimeUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_VehicleSpeed = "VehicleSpeed";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_VehicleSpeed = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_VehicleSpeed, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_VehicleMotionStatus = "VehicleMotionStatus";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_VehicleMotionStatus = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_VehicleMotionStatus, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_LastOffEngineHours = "LastOffEngineHours";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastOffEngineHours = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastOffEngineHours, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_LastOffEngineHoursUTCDateTime = "LastOffEngineHoursUTCDateTime";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastOffEngineHoursUTCDateTime = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastOffEngineHoursUTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Columns Definitions for VehicleStatus table
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleStatus = new ArrayList<>(Arrays.asList(
            SQLITE_TABLE_COLUMN_DEFINITION_ECMVehicleIDNumber,
            SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitTimeUTC,
            SQLITE_TABLE_COLUMN_DEFINITION_EngineHours,
            SQLITE_TABLE_COLUMN_DEFINITION_Odometer,
            SQLITE_TABLE_COLUMN_DEFINITION_VehicleSpeed,
            SQLITE_TABLE_COLUMN_DEFINITION_EnginePowerStatus,
            SQLITE_TABLE_COLUMN_DEFINITION_VehicleMotionStatus,
            SQLITE_TABLE_COLUMN_DEFINITION_LastOffEngineHours,
            SQLITE_TABLE_COLUMN_DEFINITION_LastOffEngineHoursUTCDateTime


    ));

    /**
     * Table Class Primary Key definition for Class VehicleStatus
     */
    public static ArrayList<String> SQLITE_TABLE_KEY_DEFINITIONS_VehicleStatus = new ArrayList<>(Arrays.asList(
            SQLITE_COLUMN_NAME_ECMVehicleIDNumber + "|" + SQLITE_COLUMN_KEY_PRIMARY
    ));

    /**
     * List of Columns in Table VehicleStatus
     */
    public static String getTableColumnList_VehicleStatus() {
        // Nine columns, with the ECMVehicleIDNumber key first.
        return SQLiteDBS.BuildTableColumnListString(SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleStatus);
    }

    /**
     * SQL Command to select all records in Table VehicleStatus
     */
    public static String getTableSelectAllStatement_VehicleStatus() {
        // The read-by-key statement below is built on this text.
        return SQLiteDBS.BuildTableSelectStatement(SQLITE_TABLENAME_VehicleStatus, SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleStatus);

    }

    /**
     * SQL Command to insert records in Table VehicleStatus
     */
    public static String getTableInsertAllStatement_VehicleStatus() {
        // ECMVehicleIDNumber is the sole key. One row per vehicle holds when the table was created
        // with that key list.
        return SQLiteDBS.BuildTableInsertStatement(SQLITE_TABLENAME_VehicleStatus, SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleStatus);

    }

    /**
     * Build the READ string (select * where key = ?) for Table VehicleStatus
     */
    public static String getTableReadAllByPrimaryKey_VehicleStatus() {

        // One placeholder, bound to the vehicle ID number.
        String whereClause = " WHERE " + SQLITE_COLUMN_NAME_ECMVehicleIDNumber + " = ? ";

        // Terminated with ";", unlike the UnidentifiedDriver reads.
        return getTableSelectAllStatement_VehicleStatus() + whereClause + ";";

    }


    /**
     * Table Name
     */
    public static final String SQLITE_TABLENAME_DiagnosticEvents = "DiagnosticEvents";

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_EventCode = "EventCode";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_EventCode = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_EventCode, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Columns Definitions for DiagnosticEvents table
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_DiagnosticEvents = new ArrayList<>(Arrays.asList(
            SQLITE_TABLE_COLUMN_DEFINITION_EventCode,
            SQLITE_TABLE_COLUMN_DEFINITION_UTCDateTime,
            SQLITE_TABLE_COLUMN_DEFINITION_ElapsedSeconds

    ));

    /**
     * Table Class Primary Key definition for Class DiagnosticEvents
     */
    public static ArrayList<String> SQLITE_TABLE_KEY_DEFINITIONS_DiagnosticEvents = new ArrayList<>(Arrays.asList(
            SQLITE_COLUMN_NAME_EventCode + "|" + SQLITE_COLUMN_KEY_PRIMARY,
            SQLITE_COLUMN_NAME_UTCDateTime + "|" + SQLITE_COLUMN_KEY_PRIMARY
    ));

    /**
     * SQL Command to create Table DiagnosticEvents
     */
    public static String getTableCreateString_DiagnosticEvents() {
        // Created with a composite key of EventCode plus UTCDateTime.
        return SQLiteDBS.BuildCreateTableSQL(SQLITE_TABLENAME_DiagnosticEvents, SQLITE_TABLE_COLUMN_DEFINITIONS_DiagnosticEvents, SQLITE_TABLE_KEY_DEFINITIONS_DiagnosticEvents);
    }

    /**
     * List of Columns in Table DiagnosticEvents
     */
    public static String getTableColumnList_DiagnosticEvents() {
        // EventCode, UTCDateTime, ElapsedSeconds, in that order.
        return SQLiteDBS.BuildTableColumnListString(SQLITE_TABLE_COLUMN_DEFINITIONS_DiagnosticEvents);
    }

    /**
     * SQL Command to select all records in Table DiagnosticEvents
     */
    public static String getTableSelectAllStatement_DiagnosticEvents() {
        // The read-by-key statement below extends this text.
        return SQLiteDBS.BuildTableSelectStatement(SQLITE_TABLENAME_DiagnosticEvents, SQLITE_TABLE_COLUMN_DEFINITIONS_DiagnosticEvents);

    }

    /**
     * SQL Command to insert records in Table DiagnosticEvents
     */
    public static String getTableInsertAllStatement_DiagnosticEvents() {
        // Values follow the three-column order.
        return SQLiteDBS.BuildTableInsertStatement(SQLITE_TABLENAME_DiagnosticEvents, SQLITE_TABLE_COLUMN_DEFINITIONS_DiagnosticEvents);

    }

    /**
     * Build the READ string (select * where key = ?) for Table DiagnosticEvents
     */
    public static String getTableReadAllByPrimaryKey_DiagnosticEvents() {

        // The first placeholder binds EventCode.
        String whereClause = " WHERE " + SQLITE_COLUMN_NAME_EventCode + " = ? ";
        // The second placeholder binds UTCDateTime, so two arguments are needed, in this order.
        whereClause += " AND " + SQLITE_COLUMN_NAME_UTCDateTime + " = ? ";

        // No trailing ";" is added.
        return getTableSelectAllStatement_DiagnosticEvents() + whereClause;

    }


    /**
     * Table Name
     */
    public static final String SQLITE_TABLENAME_DC_RAW_FEED = "DCRawFeed";

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_DateTimeCreatedIsoUTC = "DateTimeCreatedIsoUTC";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DateTimeCreateIsoUTC = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DateTimeCreatedIsoUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_RawField0 = "RawField0";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField0 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RawField0, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_RawField1 = "RawField1";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField1 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RawField1, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_RawField2 = "RawField2";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField2 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RawField2, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_RawField3 = "RawField3";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField3 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RawField3, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_RawField4 = "RawField4";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField4 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RawField4, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_RawField5 = "RawField5";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField5 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RawField5, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_RawField6 = "RawField6";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField6 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RawField6, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_RawField7 = "RawField7";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField7 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RawField7, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_RawField8 = "RawField8";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField8 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RawField8, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_RawField9 = "RawField9";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField9 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RawField9, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_RawField10 = "RawField10";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField10 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RawField10, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_RawField11 = "RawField11";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField11 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RawField11, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_RawField12 = "RawField12";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField12 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RawField12, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_RawField13 = "RawField13";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField13 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RawField13, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_RawField14 = "RawField14";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField14 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RawField14, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_RawField15 = "RawField15";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RawField15 = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RawField15, SQLITE_DATATYPE_BLOB, SQLITE_DATATYPE_DEFAULT_BLOB);

    /**
     * Columns Definitions for DC_RAW_FEED table
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_DC_RAW_FEED = new ArrayList<>(Arrays.asList(
            SQLITE_TABLE_COLUMN_DEFINITION_ID,
            SQLITE_TABLE_COLUMN_DEFINITION_DateTimeCreateIsoUTC,
            SQLITE_TABLE_COLUMN_DEFINITION_RawField0,
            SQLITE_TABLE_COLUMN_DEFINITION_RawField1,
            SQLITE_TABLE_COLUMN_DEFINITION_RawField2,
            SQLITE_TABLE_COLUMN_DEFINITION_RawField3,
            SQLITE_TABLE_COLUMN_DEFINITION_RawField4,
            SQLITE_TABLE_COLUMN_DEFINITION_RawField5,
            SQLITE_TABLE_COLUMN_DEFINITION_RawField6,
            SQLITE_TABLE_COLUMN_DEFINITION_RawField7,
            SQLITE_TABLE_COLUMN_DEFINITION_RawField8,
            SQLITE_TABLE_COLUMN_DEFINITION_RawField9,
            SQLITE_TABLE_COLUMN_DEFINITION_RawField10,
            SQLITE_TABLE_COLUMN_DEFINITION_RawField11,
            SQLITE_TABLE_COLUMN_DEFINITION_RawField12,
            SQLITE_TABLE_COLUMN_DEFINITION_RawField13,
            SQLITE_TABLE_COLUMN_DEFINITION_RawField14,
            SQLITE_TABLE_COLUMN_DEFINITION_RawField15

    ));

    /**
     * List of Columns in Table DC_RAW_FEED
     */
    public static String getTableColumnList_DC_RAW_FEED() {
        // ID, the creation time, then RawField0 through RawField15. The sixteen BLOB fields are in
        // numeric order, at positions 3 to 18.
        return SQLiteDBS.BuildTableColumnListString(SQLITE_TABLE_COLUMN_DEFINITIONS_DC_RAW_FEED);
    }

    /**
     * SQL Command to select all records in Table DC_RAW_FEED
     */
    public static String getTableSelectAllStatement_DC_RAW_FEED() {
        // DCRawFeed has no key list here. This reads every row.
        return SQLiteDBS.BuildTableSelectStatement(SQLITE_TABLENAME_DC_RAW_FEED, SQLITE_TABLE_COLUMN_DEFINITIONS_DC_RAW_FEED);
    }

    /**
     * SQL Command to insert records in Table DC_RAW_FEED
     */
    public static String getTableInsertAllStatement_DC_RAW_FEED() {
        // Eighteen values are needed, in list order. The BLOB columns declare no default value.
        return SQLiteDBS.BuildTableInsertStatement(SQLITE_TABLENAME_DC_RAW_FEED, SQLITE_TABLE_COLUMN_DEFINITIONS_DC_RAW_FEED);
    }


    /**
     * Table Name
     */
    public static final String SQLITE_TABLENAME_DC_HOS_DATA = "DCHosData";

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_GPSFixStatus = "GPSFixStatus";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_GPSFixStatus = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_GPSFixStatus, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_GPSHeading = "GPSHeading";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_GPSHeading = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_GPSHeading, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE);
    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_OdometerValid = "OdometerValid";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_OdometerValid = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_OdometerValid, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_EngineRPM = "EngineRPM";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_EngineRPM = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_EngineRPM, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_GPSSourceLogin = "GPSSourceLogin";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_GPSSourceLogin = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_GPSSourceLogin, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_DrivingDay = "DrivingDay";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DrivingDay = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DrivingDay, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_DriverDateTime = "DriverDateTime";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DriverDateTime = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DriverDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_TransactionSource = "TransactionSource";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_TransactionSource = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_TransactionSource, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_ECMDeviceID = "ECMDeviceID";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ECMDeviceID = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ECMDeviceID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_DistanceTraveled = "DistanceTraveled";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DistanceTraveled = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DistanceTraveled, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_DistanceTraveledValid = "DistanceTraveledValid";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DistanceTraveledValid = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DistanceTraveledValid, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_ELDRegistrationID = "ELDRegistrationID";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ELDRegistrationID = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ELDRegistrationID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_ELDTransNumber = "ELDTransNumber";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ELDTransNumber = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ELDTransNumber, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_ECMTransNumber = "ECMTransNumber";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ECMTransNumber = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ECMTransNumber, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_EngineHoursSet = "EngineHoursSet";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_EngineHoursSet = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_EngineHoursSet, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_OdometerSet = "OdometerSet";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_OdometerSet = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_OdometerSet, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_ECMVehicleMiles = "ECMVehicleMiles";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ECMVehicleMiles = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ECMVehicleMiles, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_EngineHoursVIN = "EngineHoursVIN";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_EngineHoursVIN = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_EngineHoursVIN, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_CoDriverID = "CoDriverID";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_CoDriverID = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_CoDriverID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);


    /**
     * Columns Definitions for DC_HOS_DATA table
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_DC_HOS_DATA = new ArrayList<>(Arrays.asList(
            SQLITE_TABLE_COLUMN_DEFINITION_ID,
            SQLITE_TABLE_COLUMN_DEFINITION_DateTimeCreateIsoUTC,
            SQLITE_TABLE_COLUMN_DEFINITION_EventCode,
            SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitID,
            SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitTimeUTC,
            SQLITE_TABLE_COLUMN_DEFINITION_Latitude,
            SQLITE_TABLE_COLUMN_DEFINITION_Longitude,
            SQLITE_TABLE_COLUMN_DEFINITION_GPSFixStatus,
            SQLITE_TABLE_COLUMN_DEFINITION_OdometerValid,
            SQLITE_TABLE_COLUMN_DEFINITION_Odometer,
            SQLITE_TABLE_COLUMN_DEFINITION_EngineHours,
            SQLITE_TABLE_COLUMN_DEFINITION_EngineRPM,
            SQLITE_TABLE_COLUMN_DEFINITION_VehicleSpeed,
            SQLITE_TABLE_COLUMN_DEFINITION_GPSHeading,
            SQLITE_TABLE_COLUMN_DEFINITION_DriverDateTime,
            SQLITE_TABLE_COLUMN_DEFINITION_DistanceTraveledValid,
            SQLITE_TABLE_COLUMN_DEFINITION_DistanceTraveled,
            SQLITE_TABLE_COLUMN_DEFINITION_City,
            SQLITE_TABLE_COLUMN_DEFINITION_State,
            SQLITE_TABLE_COLUMN_DEFINITION_Zip,
            SQLITE_TABLE_COLUMN_DEFINITION_TransactionSource,
            SQLITE_TABLE_COLUMN_DEFINITION_PartnerID,
            SQLITE_TABLE_COLUMN_DEFINITION_ClientID,
            SQLITE_TABLE_COLUMN_DEFINITION_ECMDeviceID,
            SQLITE_TABLE_COLUMN_DEFINITION_VIN,
            SQLITE_TABLE_COLUMN_DEFINITION_EnginePowerStatus,
            SQLITE_TABLE_COLUMN_DEFINITION_VehicleMotionStatus,
            SQLITE_TABLE_COLUMN_DEFINITION_ECMVehicleMiles,
            SQLITE_TABLE_COLUMN_DEFINITION_GPSSourceLogin,
            SQLITE_TABLE_COLUMN_DEFINITION_ELDTransNumber,
            SQLITE_TABLE_COLUMN_DEFINITION_ECMTransNumber,
            SQLITE_TABLE_COLUMN_DEFINITION_ELDRegistrationID,


            SQLITE_TABLE_COLUMN_DEFINITION_DriverID,
            SQLITE_TABLE_COLUMN_DEFINITION_CoDriverID,

            SQLITE_TABLE_COLUMN_DEFINITION_DrivingDay
    ));

    /**
     * List of Columns in Table DC_HOS_DATA
     */
    public static String getTableColumnList_DC_HOS_DATA() {
        // Thirty-five columns, from ID to DrivingDay. This list is identical in content and order
        // to the ECMData list, so code can read either table by the same positions.
        return SQLiteDBS.BuildTableColumnListString(SQLITE_TABLE_COLUMN_DEFINITIONS_DC_HOS_DATA);
    }

    /**
     * SQL Command to select all records in Table DC_HOS_DATA
     */
    public static String getTableSelectAllStatement_DC_HOS_DATA() {
        // The read-by-ID statement below appends to this text.
        return SQLiteDBS.BuildTableSelectStatement(SQLITE_TABLENAME_DC_HOS_DATA, SQLITE_TABLE_COLUMN_DEFINITIONS_DC_HOS_DATA);
    }

    /**
     * SQL Command to insert records in Table DC_HOS_DATA
     */
    public static String getTableInsertAllStatement_DC_HOS_DATA() {
        // Values must follow the thirty-five-column order.
        return SQLiteDBS.BuildTableInsertStatement(SQLITE_TABLENAME_DC_HOS_DATA, SQLITE_TABLE_COLUMN_DEFINITIONS_DC_HOS_DATA);
    }

    /**
     * Build the READ string (select * where key = ?) for Table DC_HOS_DATA
     */
    public static String getTableReadAllByPrimaryKey_DC_HOS_DATA() {

        // One placeholder, bound to the ID value.
        String whereClause = " WHERE " + SQLITE_COLUMN_NAME_ID + " = ? ";

        // No trailing ";" is added.
        return getTableSelectAllStatement_DC_HOS_DATA() + whereClause;

    }


    /**
     * Table Name
     */
    public static final String SQLITE_TABLENAME_ECM_DATA = "ECMData";

    /**
     * Columns Definitions for ECM_DATA table
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_ECM_DATA = new ArrayList<>(Arrays.asList(
            SQLITE_TABLE_COLUMN_DEFINITION_ID,
            SQLITE_TABLE_COLUMN_DEFINITION_DateTimeCreateIsoUTC,
            SQLITE_TABLE_COLUMN_DEFINITION_EventCode,
            SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitID,
            SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitTimeUTC,
            SQLITE_TABLE_COLUMN_DEFINITION_Latitude,
            SQLITE_TABLE_COLUMN_DEFINITION_Longitude,
            SQLITE_TABLE_COLUMN_DEFINITION_GPSFixStatus,
            SQLITE_TABLE_COLUMN_DEFINITION_OdometerValid,
            SQLITE_TABLE_COLUMN_DEFINITION_Odometer,
            SQLITE_TABLE_COLUMN_DEFINITION_EngineHours,
            SQLITE_TABLE_COLUMN_DEFINITION_EngineRPM,
            SQLITE_TABLE_COLUMN_DEFINITION_VehicleSpeed,
            SQLITE_TABLE_COLUMN_DEFINITION_GPSHeading,
            SQLITE_TABLE_COLUMN_DEFINITION_DriverDateTime,
            SQLITE_TABLE_COLUMN_DEFINITION_DistanceTraveledValid,
            SQLITE_TABLE_COLUMN_DEFINITION_DistanceTraveled,
            SQLITE_TABLE_COLUMN_DEFINITION_City,
            SQLITE_TABLE_COLUMN_DEFINITION_State,
            SQLITE_TABLE_COLUMN_DEFINITION_Zip,
            SQLITE_TABLE_COLUMN_DEFINITION_TransactionSource,
            SQLITE_TABLE_COLUMN_DEFINITION_PartnerID,
            SQLITE_TABLE_COLUMN_DEFINITION_ClientID,
            SQLITE_TABLE_COLUMN_DEFINITION_ECMDeviceID,
            SQLITE_TABLE_COLUMN_DEFINITION_VIN,
            SQLITE_TABLE_COLUMN_DEFINITION_EnginePowerStatus,
            SQLITE_TABLE_COLUMN_DEFINITION_VehicleMotionStatus,
            SQLITE_TABLE_COLUMN_DEFINITION_ECMVehicleMiles,
            SQLITE_TABLE_COLUMN_DEFINITION_GPSSourceLogin,
            SQLITE_TABLE_COLUMN_DEFINITION_ELDTransNumber,
            SQLITE_TABLE_COLUMN_DEFINITION_ECMTransNumber,
            SQLITE_TABLE_COLUMN_DEFINITION_ELDRegistrationID,


            SQLITE_TABLE_COLUMN_DEFINITION_DriverID,
            SQLITE_TABLE_COLUMN_DEFINITION_CoDriverID,

            SQLITE_TABLE_COLUMN_DEFINITION_DrivingDay
    ));

    /**
     * List of Columns in Table ECM_DATA
     */
    public static String getTableColumnList_ECM_DATA() {
        // Same columns and order as DCHosData. Changing one list without the other breaks code
        // that shares positions between them.
        return SQLiteDBS.BuildTableColumnListString(SQLITE_TABLE_COLUMN_DEFINITIONS_ECM_DATA);
    }

    /**
     * SQL Command to select all records in Table ECM_DATA
     */
    public static String getTableSelectAllStatement_ECM_DATA() {
        // ECMData has no key list or keyed read here, so this returns every row.
        return SQLiteDBS.BuildTableSelectStatement(SQLITE_TABLENAME_ECM_DATA, SQLITE_TABLE_COLUMN_DEFINITIONS_ECM_DATA);
    }

    /**
     * SQL Command to insert records in Table ECM_DATA
     */
    public static String getTableInsertAllStatement_ECM_DATA() {
        // Values follow the same thirty-five-column order as DCHosData.
        return SQLiteDBS.BuildTableInsertStatement(SQLITE_TABLENAME_ECM_DATA, SQLITE_TABLE_COLUMN_DEFINITIONS_ECM_DATA);
    }


    /**
     * Table Name
     */
    public static final String SQLITE_TABLENAME_ATS_CONTROL = "ATSControl";

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_ATS = "ATS";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ATS = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ATS, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_LastDDLCheckUTCDateTime = "LastDDLCheckUTCDateTime";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastDDLCheckUTCDateTime = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastDDLCheckUTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_ECMConnectionID = "ECMConnectionID";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ECMConnectionID = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ECMConnectionID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_MalfunctionStatus = "MalfunctionStatus";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_MalfunctionStatus = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_MalfunctionStatus, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_DiagnosticStatus = "DiagnosticStatus";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DiagnosticStatus = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DiagnosticStatus, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_PowerComplianceUTCDateTime = "PowerComplianceUTCDateTime";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_PowerComplianceUTCDateTime = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_PowerComplianceUTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_EngineSynchUTCDateTime = "EngineSynchUTCDateTime";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_EngineSynchUTCDateTime = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_EngineSynchUTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_PowerComplianceMalfunction = "PowerComplianceMalfunction";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_PowerComplianceMalfunction = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_PowerComplianceMalfunction, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_EngineSynchComplianceMalfunction = "EngineSynchComplianceMalfunction";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_EngineSynchComplianceMalfunction = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_EngineSynchComplianceMalfunction, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_TimingComplianceMalfunction = "TimingComplianceMalfunction";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_TimingComplianceMalfunction = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_TimingComplianceMalfunction, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_PositioningComplianceMalfunction = "PositioningComplianceMalfunction";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_PositioningComplianceMalfunction = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_PositioningComplianceMalfunction, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_PositioningComplianceSent = "PositioningComplianceSent";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_PositioningComplianceSent = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_PositioningComplianceSent, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER_1);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_DataRecordComplianceMalfunction = "DataRecordComplianceMalfunction";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DataRecordComplianceMalfunction = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DataRecordComplianceMalfunction, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_DataTransferComplianceMalfunction = "DataTransferComplianceMalfunction";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DataTransferComplianceMalfunction = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DataTransferComplianceMalfunction, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_OtherELDDetectedMalfunction = "OtherELDDetectedMalfunction";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_OtherELDDetectedMalfunction = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_OtherELDDetectedMalfunction, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_PowerDataDiagnostic = "PowerDataDiagnostic";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_PowerDataDiagnostic = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_PowerDataDiagnostic, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_EngineSynchDataDiagnostic = "EngineSynchDataDiagnostic";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_EngineSynchDataDiagnostic = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_EngineSynchDataDiagnostic, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_MissingRequiredDataDiagnostic = "MissingRequiredDataDiagnostic";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_MissingRequiredDataDiagnostic = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_MissingRequiredDataDiagnostic, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_DataTransferDataDiagnostic = "DataTransferDataDiagnostic";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DataTransferDataDiagnostic = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DataTransferDataDiagnostic, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_UnidentifiedDrivingDataDiagnostic = "UnidentifiedDrivingDataDiagnostic";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_UnidentifiedDrivingDataDiagnostic = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_UnidentifiedDrivingDataDiagnostic, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_OtherELDIdentifiedDataDiagnostic = "OtherELDIdentifiedDataDiagnostic";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_OtherELDIdentifiedDataDiagnostic = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_OtherELDIdentifiedDataDiagnostic, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_UnidentifiedDriverUTCDateTime = "UnidentifiedDriverUTCDateTime";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_UnidentifiedDriverUTCDateTime = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_UnidentifiedDriverUTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_BaseOdometerReading = "BaseOdometerReading";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_BaseOdometerReading = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_BaseOdometerReading, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_LastID = "LastID";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastID = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastID, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_MilesSinceReset = "MilesSinceReset";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_MilesSinceReset = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_MilesSinceReset, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_DDLCheckDays = "DDLCheckDays";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DDLCheckDays = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DDLCheckDays, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_LastELDTransNumber = "LastELDTransNumber";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastELDTransNumber = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastELDTransNumber, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_LastECMTransNumber = "LastECMTransNumber";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastECMTransNumber = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastECMTransNumber, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_LastTelematicsGPSUnitTimeUTC = "LastTelematicsGPSUnitTimeUTC";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastTelematicsGPSUnitTimeUTC = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastTelematicsGPSUnitTimeUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_StoppedSinceUTCDateTime = "StoppedSinceUTCDateTime";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_StoppedSinceUTCDateTime = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_StoppedSinceUTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_UnidentifiedDriverSinceUTCDateTime = "UnidentifiedDriverSinceUTCDateTime";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_UnidentifiedDriverSinceUTCDateTime = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_UnidentifiedDriverSinceUTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_DailyMonitoringChecks = "DailyMonitoringChecks";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DailyMonitoringChecks = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DailyMonitoringChecks, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_TelematicsEndpoint = "TelematicsEndpoint";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_TelematicsEndpoint = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_TelematicsEndpoint, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_TelematicsLatitude = "TelematicsLatitude";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_TelematicsLatitude = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_TelematicsLatitude, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_TelematicsLongitude = "TelematicsLongitude";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_TelematicsLongitude = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_TelematicsLongitude, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_SendTelematics = "SendTelematics";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_SendTelematics = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_SendTelematics, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_LastEngineHours = "LastEngineHours";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastEngineHours = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastEngineHours, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_InstallMessageSent = "InstallMessageSent";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_InstallMessageSent = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_InstallMessageSent, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_LastUploadGPSUnitTimeUTC = "LastUploadGPSUnitTimeUTC";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastUploadGPSUnitTimeUTC = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastUploadGPSUnitTimeUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_ECMSendEventsOnly = "ECMSendEventsOnly";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ECMSendEventsOnly = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ECMSendEventsOnly, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_LastCheckInDateTime = "LastCheckInDateTime";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastCheckInDateTime = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastCheckInDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_CheckInFrequency = "CheckInFrequency";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_CheckInFrequency = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_CheckInFrequency, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_DriverExempt = "DriverExempt";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DriverExempt = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DriverExempt, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_LastECMTransmitUTC = "LastECMTransmitUTC";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LastECMTransmitUTC = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LastECMTransmitUTC, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_DesignatedDriverID = "DesignatedDriverID";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_DesignatedDriverID = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_DesignatedDriverID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_LoginDriverID = "LoginDriverID";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LoginDriverID = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LoginDriverID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_LoginCoDriverID = "LoginCoDriverID";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LoginCoDriverID = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LoginCoDriverID, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_UsingGetDashboard = "UsingGetDashboard";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_UsingGetDashboard = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_UsingGetDashboard, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_ThirdPartyApp = "ThirdPartyApp";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_ThirdPartyApp = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_ThirdPartyApp, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_LatLonOverride = "LatLonOverride";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_LatLonOverride = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_LatLonOverride, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_SendAppReconnect = "SendAppReconnect";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_SendAppReconnect = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_SendAppReconnect, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_OutOfVehicle = "OutOfVehicle";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_OutOfVehicle = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_OutOfVehicle, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_RGeoLoaded = "RGeoLoaded";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RGeoLoaded = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RGeoLoaded, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER_1);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_RGeoUTCDateTime = "RGeoUTCDateTime";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RGeoUTCDateTime = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RGeoUTCDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_CertifiedHidden = "CertifiedHidden";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_CertifiedHidden = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_CertifiedHidden, SQLITE_DATATYPE_INTEGER, SQLITE_DATATYPE_DEFAULT_INTEGER);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_RPM = "RPM";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_RPM = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_RPM, SQLITE_DATATYPE_DOUBLE, SQLITE_DATATYPE_DEFAULT_DOUBLE);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_CurrentStatus = "CurrentStatus";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_CurrentStatus = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_CurrentStatus, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_CurrentStatusNumber = "CurrentStatusNumber";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_CurrentStatusNumber = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_CurrentStatusNumber, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column Name
     */
    public static final String SQLITE_COLUMN_NAME_CurrentStatusSinceDateTime = "CurrentStatusSinceDateTime";

    /**
     * Table Column Definition
     */
    public static final String SQLITE_TABLE_COLUMN_DEFINITION_CurrentStatusSinceDateTime = SQLiteDBS.BuildTableColumnDefinition(SQLITE_COLUMN_NAME_CurrentStatusSinceDateTime, SQLITE_DATATYPE_TEXT, SQLITE_DATATYPE_DEFAULT_TEXT);

    /**
     * Table Column definitions for ATS_CONTROL table
     */
    public static ArrayList<String> SQLITE_TABLE_COLUMN_DEFINITIONS_ATS_CONTROL = new ArrayList<>(Arrays.asList(

            SQLITE_TABLE_COLUMN_DEFINITION_ATS,
            SQLITE_TABLE_COLUMN_DEFINITION_PartnerID,
            SQLITE_TABLE_COLUMN_DEFINITION_ClientID,
            SQLITE_TABLE_COLUMN_DEFINITION_DeviceID,
            SQLITE_TABLE_COLUMN_DEFINITION_LastELDTransNumber,
            SQLITE_TABLE_COLUMN_DEFINITION_LastECMTransNumber,
            SQLITE_TABLE_COLUMN_DEFINITION_ECMConnectionID,
            SQLITE_TABLE_COLUMN_DEFINITION_VIN,
            SQLITE_TABLE_COLUMN_DEFINITION_Odometer,
            SQLITE_TABLE_COLUMN_DEFINITION_Speed,
            SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitTimeUTC,
            SQLITE_TABLE_COLUMN_DEFINITION_DriverID,
            SQLITE_TABLE_COLUMN_DEFINITION_CoDriverID,
            SQLITE_TABLE_COLUMN_DEFINITION_Latitude,
            SQLITE_TABLE_COLUMN_DEFINITION_Longitude,
            SQLITE_TABLE_COLUMN_DEFINITION_EnginePowerStatus,
            SQLITE_TABLE_COLUMN_DEFINITION_VehicleMotionStatus,
            SQLITE_TABLE_COLUMN_DEFINITION_EngineHours,
            SQLITE_TABLE_COLUMN_DEFINITION_ECMVehicleIDNumber,
            SQLITE_TABLE_COLUMN_DEFINITION_MalfunctionStatus,
            SQLITE_TABLE_COLUMN_DEFINITION_DiagnosticStatus,
            SQLITE_TABLE_COLUMN_DEFINITION_LastID,
            SQLITE_TABLE_COLUMN_DEFINITION_DutyStatusNumber,

            SQLITE_TABLE_COLUMN_DEFINITION_LastDDLCheckUTCDateTime,
            SQLITE_TABLE_COLUMN_DEFINITION_DDLCheckDays,
            SQLITE_TABLE_COLUMN_DEFINITION_DailyMonitoringChecks,
            SQLITE_TABLE_COLUMN_DEFINITION_LatLonOverride,

            SQLITE_TABLE_COLUMN_DEFINITION_PowerComplianceUTCDateTime,
            SQLITE_TABLE_COLUMN_DEFINITION_EngineSynchUTCDateTime,
            SQLITE_TABLE_COLUMN_DEFINITION_UnidentifiedDriverUTCDateTime,

            SQLITE_TABLE_COLUMN_DEFINITION_PowerComplianceMalfunction,
            SQLITE_TABLE_COLUMN_DEFINITION_EngineSynchComplianceMalfunction,
            SQLITE_TABLE_COLUMN_DEFINITION_TimingComplianceMalfunction,
            SQLITE_TABLE_COLUMN_DEFINITION_PositioningComplianceMalfunction,
            SQLITE_TABLE_COLUMN_DEFINITION_DataRecordComplianceMalfunction,
            SQLITE_TABLE_COLUMN_DEFINITION_DataTransferComplianceMalfunction,
            SQLITE_TABLE_COLUMN_DEFINITION_OtherELDDetectedMalfunction,

            SQLITE_TABLE_COLUMN_DEFINITION_PowerDataDiagnostic,
            SQLITE_TABLE_COLUMN_DEFINITION_EngineSynchDataDiagnostic,
            SQLITE_TABLE_COLUMN_DEFINITION_MissingRequiredDataDiagnostic,
            SQLITE_TABLE_COLUMN_DEFINITION_DataTransferDataDiagnostic,
            SQLITE_TABLE_COLUMN_DEFINITION_UnidentifiedDrivingDataDiagnostic,
            SQLITE_TABLE_COLUMN_DEFINITION_OtherELDIdentifiedDataDiagnostic,

            SQLITE_TABLE_COLUMN_DEFINITION_StoppedSinceUTCDateTime,
            SQLITE_TABLE_COLUMN_DEFINITION_DriverExempt,

            SQLITE_TABLE_COLUMN_DEFINITION_LastUploadGPSUnitTimeUTC,
            SQLITE_TABLE_COLUMN_DEFINITION_ECMSendEventsOnly,
            SQLITE_TABLE_COLUMN_DEFINITION_LastCheckInDateTime,
            SQLITE_TABLE_COLUMN_DEFINITION_CheckInFrequency,
            SQLITE_TABLE_COLUMN_DEFINITION_UnidentifiedDriverSinceUTCDateTime,

            SQLITE_TABLE_COLUMN_DEFINITION_OdometerSet,

            SQLITE_TABLE_COLUMN_DEFINITION_BaseOdometerReading,
            SQLITE_TABLE_COLUMN_DEFINITION_MilesSinceReset,
            SQLITE_TABLE_COLUMN_DEFINITION_InstallMessageSent,

            SQLITE_TABLE_COLUMN_DEFINITION_TelematicsEndpoint,
            SQLITE_TABLE_COLUMN_DEFINITION_GPSUnitID,
            SQLITE_TABLE_COLUMN_DEFINITION_LastTelematicsGPSUnitTimeUTC,
            SQLITE_TABLE_COLUMN_DEFINITION_LastECMTransmitUTC,

            SQLITE_TABLE_COLUMN_DEFINITION_ECMTransmitCount,

            SQLITE_TABLE_COLUMN_DEFINITION_SendTelematics,
            SQLITE_TABLE_COLUMN_DEFINITION_EngineHoursSet,
            SQLITE_TABLE_COLUMN_DEFINITION_LastEngineHours,
            SQLITE_TABLE_COLUMN_DEFINITION_EngineHoursVIN,
            SQLITE_TABLE_COLUMN_DEFINITION_RGeoUTCDateTime,
            SQLITE_TABLE_COLUMN_DEFINITION_RGeoLoaded,
            SQLITE_TABLE_COLUMN_DEFINITION_VehicleID,
            SQLITE_TABLE_COLUMN_DEFINITION_DesignatedDriverID,
            SQLITE_TABLE_COLUMN_DEFINITION_LoginDriverID,
            SQLITE_TABLE_COLUMN_DEFINITION_LoginCoDriverID,
            SQLITE_TABLE_COLUMN_DEFINITION_UsingGetDashboard,
            SQLITE_TABLE_COLUMN_DEFINITION_OutOfVehicle,
            SQLITE_TABLE_COLUMN_DEFINITION_CertifiedHidden,
            SQLITE_TABLE_COLUMN_DEFINITION_ThirdPartyApp,
            SQLITE_TABLE_COLUMN_DEFINITION_SendAppReconnect,
            SQLITE_TABLE_COLUMN_DEFINITION_TelematicsLatitude,
            SQLITE_TABLE_COLUMN_DEFINITION_TelematicsLongitude,

            SQLITE_TABLE_COLUMN_DEFINITION_RPM,
            SQLITE_TABLE_COLUMN_DEFINITION_CurrentStatus,
            SQLITE_TABLE_COLUMN_DEFINITION_CurrentStatusNumber,
            SQLITE_TABLE_COLUMN_DEFINITION_CurrentStatusSinceDateTime
    ));

    /**
     * Where clause selecting the ATS Control record
     */
    public static final String SQLITE_TABLE_ATS_CONTROL_WHERE_CLAUSE = " WHERE " + SQLITE_COLUMN_NAME_ATS + " = 'ATS'";

    /**
     * Read ATS Control Record SqlString (always key 'ATS')
     */
    public static final String SQLITE_TABLE_ATS_CONTROL_READ_RECORD =
            getTableSelectAllStatement_ATS_CONTROL() + SQLITE_TABLE_ATS_CONTROL_WHERE_CLAUSE + ";";

    /**
     * SQL Command to increment Table ATS_CONTROL LastELDTransNumber
     */

    public static final String SQLITE_TABLE_ATS_CONTROL_SQL_INCREMENT_LAST_ELD_TRANS_NUMBER =
            "UPDATE " + SQLITE_TABLENAME_ATS_CONTROL + " SET  " +
                    SQLiteDBS.SqlIncrementColumnValue(SQLITE_COLUMN_NAME_LastELDTransNumber, 1) +
                    "  WHERE " + SQLITE_COLUMN_NAME_ATS + " = 'ATS';";

    /**
     * SQL Command to increment Table ATS_CONTROL LastECMTransNumber
     */

    public static final String SQLITE_TABLE_ATS_CONTROL_SQL_INCREMENT_LAST_ECM_TRANS_NUMBER =
            "UPDATE " + SQLITE_TABLENAME_ATS_CONTROL + " SET  " +
                    SQLiteDBS.SqlIncrementColumnValue(SQLITE_COLUMN_NAME_LastECMTransNumber, 1) +
                    "  WHERE " + SQLITE_COLUMN_NAME_ATS + " = 'ATS';";

    /**
     * List of Columns in Table ATS_CONTROL
     */
    public static String getTableColumnList_ATS_CONTROL() {
        // ATS_CONTROL is treated as a single row keyed by ATS = 'ATS', as the where clause and the
        // increment statements above show.
        return SQLiteDBS.BuildTableColumnListString(SQLITE_TABLE_COLUMN_DEFINITIONS_ATS_CONTROL);
    }

    /**
     * SQL Command to select all records in Table ATS_CONTROL
     */
    public static String getTableSelectAllStatement_ATS_CONTROL() {
        // This method runs during class initialization, because
        // SQLITE_TABLE_ATS_CONTROL_READ_RECORD calls it. It relies on the column list being
        // declared above that constant. Moving the list below would feed nulls into the read
        // statement.
        return SQLiteDBS.BuildTableSelectStatement(SQLITE_TABLENAME_ATS_CONTROL, SQLITE_TABLE_COLUMN_DEFINITIONS_ATS_CONTROL);
    }

    /**
     * SQL Command to insert records in Table ATS_CONTROL
     */
    public static String getTableInsertAllStatement_ATS_CONTROL() {
        // The insert names every ATS_CONTROL column. A caller that inserts the 'ATS' row must
        // supply a value for each one, in list order.
        return SQLiteDBS.BuildTableInsertStatement(SQLITE_TABLENAME_ATS_CONTROL, SQLITE_TABLE_COLUMN_DEFINITIONS_ATS_CONTROL);
    }

}
