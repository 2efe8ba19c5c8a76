/*
 * Converts one raw DirectConnect row from a SQLite cursor into a DirectConnectHosFeedRecord.
 * ConvertCursorToDCHosDataRecord stamps the record with a time-based ID and its creation time,
 * copies the raw blob columns into a list of byte arrays, and passes that list to
 * PopulateDCHosDataRecord. That method checks that four numeric fields parse, increments the ELD
 * transaction counter in the ATSControl table, reads the control row back, and then fills each
 * record field from the message bytes, a fixed default, or the control row. The indexDate field
 * set during conversion is read by validation and by the UTC timestamp, so the conversion step has
 * to run on the same instance first.
 */
package com.ats.etrackcertified.directconnect;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ats.etrackcertified.AdapterUtilities;
import com.ats.etrackcertified.ETrackECMLinkApplicationSurrogate;
import com.ats.etrackcertified.directconnectcommon.DirectConnectHosFeedRecord;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.Date;

/**
 * One instance keeps the conversion time of the record it is building in indexDate, so converting
 * a second record on the same instance overwrites the first record's time.
 */
public class DirectConnectHosDataRecordManager_Generic {


    /**
     * Written unchanged as the transaction source of every record; nothing in the message is
     * consulted.
     */
    public static final String DC_VALUE_TRANSACTION_SOURCE="GPS";    //source of a particular record in log

    /**
     * Positions in the field list built by ConvertCursorToDCHosDataRecord. List index 0 holds
     * cursor column 2, so DC_INDEX_n is read from cursor column n+2; for example, DC_INDEX_VIN (9)
     * comes from column 11.
     */
    public static final int DC_INDEX_MESSAGEBYTES=0;
    public static final int DC_INDEX_TIMESTAMP=1;
    public static final int DC_INDEX_ESN=2;
    public static final int DC_INDEX_ODOMETER=3;
    public static final int DC_INDEX_ENGINE_HOURS=4;
    public static final int DC_INDEX_ENGINE_RPM=5;
    public static final int DC_INDEX_VEHICLE_SPEED=6;
    public static final int DC_INDEX_LATITUDE=7;
    public static final int DC_INDEX_LONGITUDE=8;
    public static final int DC_INDEX_VIN=9;
    public static final int DC_INDEX_ENGINE_POWER_STATUS=10;
    public static final int DC_INDEX_VEHICLE_MOTION_STATUS=11;

    /**
     * Single-bit masks: (int)Math.pow(2,n) gives 1, 2, 4, … 128, so BIT3 is 8 and BIT7 is 128.
     */
    public static final int GPS_FIX_STATUS_BIT0 =    (int)Math.pow(2,0);    //predicted fix
    public static final int GPS_FIX_STATUS_BIT1 =    (int)Math.pow(2,1);    //differential correction
    public static final int GPS_FIX_STATUS_BIT2 =    (int)Math.pow(2,2);    //last known
    public static final int GPS_FIX_STATUS_BIT3 =    (int)Math.pow(2,3);    //invalid fix
    public static final int GPS_FIX_STATUS_BIT4 =    (int)Math.pow(2,4);    //2 dimensional fix
    public static final int GPS_FIX_STATUS_BIT5 =    (int)Math.pow(2,5);    //reserved
    public static final int GPS_FIX_STATUS_BIT6 =    (int)Math.pow(2,6);    //invalid time
    public static final int GPS_FIX_STATUS_BIT7 =    (int)Math.pow(2,7);    //dead reckoning mode

    /**
     * Named aliases of the bit masks above; they combine with OR, so a predicted 2D fix would be 1
     * | 16 = 17.
     */
    public static final int GPS_FIX_STATUS_PREDICTED =            GPS_FIX_STATUS_BIT0;
    public static final int GPS_FIX_STATUS_DIFFERENTIAL =        GPS_FIX_STATUS_BIT1;
    public static final int GPS_FIX_STATUS_LAST_KNOWN =        GPS_FIX_STATUS_BIT2;
    public static final int GPS_FIX_STATUS_INVALID_FIX =        GPS_FIX_STATUS_BIT3;
    public static final int GPS_FIX_STATUS_2D_FIX =            GPS_FIX_STATUS_BIT4;
    public static final int GPS_FIX_STATUS_RESERVED =            GPS_FIX_STATUS_BIT5;
    public static final int GPS_FIX_STATUS_INVALID_TIME =        GPS_FIX_STATUS_BIT6;
    public static final int GPS_FIX_STATUS_DEAD_RECKONING =    GPS_FIX_STATUS_BIT7;



    // DB column names
    public static final String RAW_COLUMN_NAME_ID =                        "ID";
    /**
     * Column names follow the DC_INDEX order. Conversion reads the blobs by position rather than
     * by these names, so the query must place RawField0 at column 2.
     */
    public static final String RAW_COLUMN_NAME_MESSAGEBYTES =              "RawField0";
    public static final String RAW_COLUMN_NAME_TIMESTAMP =                 "RawField1";
    public static final String RAW_COLUMN_NAME_ESN =                       "RawField2";
    public static final String RAW_COLUMN_NAME_ODOMETER =                  "RawField3";
    public static final String RAW_COLUMN_NAME_ENGINE_HOURS =              "RawField4";
    public static final String RAW_COLUMN_NAME_ENGINE_RPM =                "RawField5";
    public static final String RAW_COLUMN_NAME_VEHICLE_SPEED =             "RawField6";
    public static final String RAW_COLUMN_NAME_LATITUDE =                  "RawField7";
    public static final String RAW_COLUMN_NAME_LONGITUDE =                 "RawField8";
    public static final String RAW_COLUMN_NAME_VIN =                       "RawField9";
    public static final String RAW_COLUMN_NAME_ENGINE_POWER_STATUS =       "RawField10";
    public static final String RAW_COLUMN_NAME_VEHICLE_MOTION_STATUS =     "RawField11";

    /**
     * The only column that ConvertCursorToDCHosDataRecord looks up by name.
     */
    public static final String RAW_COLUMN_NAME_DATETIMECREATEDISOUTC =     "DateTimeCreatedIsoUTC";


    private ArrayList<byte[]> messageFields=null;     //ArrayList of byte array fields
    private byte[] messagesBytes=null;                  //raw message bytes

    /**
     * Stays null until the first conversion. Validation formats it, so a null date makes
     * validation fail through the caught exception.
     */
    private Date indexDate;                            //time the record was converted, also used as its ID

    /**
     * Returns true only when indexDate formats and the odometer, engine-hours, RPM and speed
     * fields all parse as doubles. Any exception turns into false: a non-numeric field such as
     * "abc", an empty field, a null blob, or a list too short for an index. A field of "12.5"
     * passes.
     */
    private boolean ValidateMessageFields(ArrayList<byte[]> messageFields)  {

        boolean myReturn=false;

        try {

            //validate date
            SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            // Only success matters here; the formatted string and the local time zone it uses play
            // no further part.
            String myDateTimeCreated=df.format(indexDate);


            //validate odometer
            double myCheckOdometer=Double.parseDouble(ConvertByteArrayToString(messageFields.get(DirectConnectHosDataRecordManager_Generic.DC_INDEX_ODOMETER)));

            //validate engine hours
            double myCheckEngineHours=Double.parseDouble(ConvertByteArrayToString(messageFields.get(DirectConnectHosDataRecordManager_Generic.DC_INDEX_ENGINE_HOURS)));

            //validate engine RPM
            double myCheckEngineRPM=Double.parseDouble(ConvertByteArrayToString(messageFields.get(DirectConnectHosDataRecordManager_Generic.DC_INDEX_ENGINE_RPM)));

            //validate speed
            double myCheckSpeed=Double.parseDouble(ConvertByteArrayToString(messageFields.get(DirectConnectHosDataRecordManager_Generic.DC_INDEX_VEHICLE_SPEED)));


            // Reached only when every one of the four parses above succeeded.
            myReturn=true;
        }

        catch (Exception ex){

            String myErrMsg=ex.getMessage();

            myReturn=false;

        }

        return myReturn;

    }
    /**
     * The cursor must already be positioned on a row. Returns false, leaving everything except the
     * ID and creation time unset, when validation rejects the fields.
     */
    public boolean ConvertCursorToDCHosDataRecord(Cursor pCursor, DirectConnectHosFeedRecord pDCHosDataRecord){

        ArrayList<byte[]> myMessageFields= new ArrayList<>();
        byte[] myBlobField;
        String myDateTimeCreatedIsoUTC;


        // DirectConnect has no unique key of its own, so the current time is used as this record's identifier;
        // records converted within the same millisecond get the same ID
        indexDate=new Date();
        // The cast keeps only the low 32 bits of the millisecond count, so IDs can be negative and
        // repeat after 2^32 ms (about 49.7 days). For example, 1,700,000,000,000 ms becomes
        // -807,049,216.
        int timeID= (int)indexDate.getTime();
        pDCHosDataRecord.setID(timeID);


        myDateTimeCreatedIsoUTC=pCursor.getString(pCursor.getColumnIndex(DirectConnectHosDataRecordManager_Generic.RAW_COLUMN_NAME_DATETIMECREATEDISOUTC));
        pDCHosDataRecord.setDateTimeCreatedIsoUTC(myDateTimeCreatedIsoUTC);


        // Reads the 14 columns at positions 2 through 15 into list indexes 0 through 13; the
        // earlier columns are not part of the field list.
        for (int myIndex=2; myIndex<=15; myIndex++){

            //retrieve byte arrays from the cursor
            myBlobField=pCursor.getBlob(myIndex);
            myMessageFields.add(myBlobField);

        }



        return PopulateDCHosDataRecord(myMessageFields,pDCHosDataRecord);

    }

    /**
     * The boolean result is also the gate for the database work. A rejected record never touches
     * ATSControl, so it uses up no ELD transaction number.
     */
    public boolean PopulateDCHosDataRecord(ArrayList pArrayList, DirectConnectHosFeedRecord pDCHostDataRecord)  {

        boolean myReturn=false;

        //validate minimum fields
        myReturn=ValidateMessageFields(pArrayList);

        if (myReturn) {

            AdapterUtilities.getETrackECMLinkApplication();
            SQLiteDatabase myDB = ETrackECMLinkApplicationSurrogate.getDatabase();

            //increment LastELDTransNumber and read the control row inside one transaction
            myDB.beginTransaction();

            // Applies only to the control row keyed 'ATS'. If no such row exists, nothing is
            // incremented and the following query returns no rows.
            myDB.execSQL("UPDATE ATSControl SET LastELDTransNumber = LastELDTransNumber + 1 WHERE ATS = 'ATS';");

            // Runs after the update, so the LastELDTransNumber it returns is the value just
            // incremented.
            Cursor myATSControl = myDB.rawQuery(SQLiteDBD.getTableSelectAllStatement_ATS_CONTROL() + " WHERE ATS = ?", new String[]{"ATS"});

            // Without this call, endTransaction would roll back the counter increment instead of
            // committing it.
            myDB.setTransactionSuccessful();
            myDB.endTransaction();

            // Positions the cursor on the control row for the four populators that read it. On an
            // empty result this returns false, and the later column reads throw instead of
            // returning.
            myATSControl.moveToFirst();



            // Each populator writes one field. The boolean passed in is not read by any of them.
            // Only the four numeric fields were checked by validation; the other fields are
            // converted as they arrive.
            PopulateTransactionSource(pArrayList, pDCHostDataRecord, myReturn);
            PopulateVehicleMotionStatus(pArrayList, pDCHostDataRecord, myReturn);
            PopulateGPSUnitID(pArrayList, pDCHostDataRecord, myReturn);
            PopulateGPSUnitTimeUTC(pArrayList, pDCHostDataRecord, myReturn);
            PopulateVIN(pArrayList, pDCHostDataRecord, myReturn);
            PopulateEnginePowerStatus(pArrayList, pDCHostDataRecord, myReturn);
            PopulateLatitude(pArrayList, pDCHostDataRecord, myReturn);
            PopulateLongitude(pArrayList, pDCHostDataRecord, myReturn);
            PopulateDistanceTraveled(pArrayList, pDCHostDataRecord, myReturn);
            PopulateDistanceTraveledValid(pArrayList, pDCHostDataRecord, myReturn);
            PopulateOdometer(pArrayList, pDCHostDataRecord, myReturn);
            PopulateOdometerValid(pArrayList, pDCHostDataRecord, myReturn);
            PopulateEngineHours(pArrayList, pDCHostDataRecord, myReturn);
            PopulateEngineRPM(pArrayList, pDCHostDataRecord, myReturn);
            PopulateVehicleSpeed(pArrayList, pDCHostDataRecord, myReturn);
            PopulateCity(pArrayList, pDCHostDataRecord, myReturn);
            PopulateState(pArrayList, pDCHostDataRecord, myReturn);
            PopulateZip(pArrayList, pDCHostDataRecord, myReturn);

            PopulateEventCode(pArrayList, pDCHostDataRecord, myReturn);
            PopulateGPSFixStatus(pArrayList, pDCHostDataRecord, myReturn);
            PopulateGPSHeading(pArrayList, pDCHostDataRecord, myReturn);
            PopulateDriverDateTime(pArrayList, pDCHostDataRecord, myReturn);

            PopulateELDRegistrationID(pArrayList, pDCHostDataRecord, myReturn);
            // These four read the control row rather than the message bytes.
            PopulateELDTransNumber(myATSControl, pDCHostDataRecord, myReturn);
            PopulateECMTransNumber(myATSControl, pDCHostDataRecord, myReturn);
            PopulatePartnerID(myATSControl, pDCHostDataRecord, myReturn);
            PopulateClientID(myATSControl, pDCHostDataRecord, myReturn);

            PopulateECMDeviceID(pArrayList, pDCHostDataRecord, myReturn);
            PopulateGPSSourceLogin(pArrayList, pDCHostDataRecord, myReturn);

            // Closed only after the last populator that reads the control row has finished.
            myATSControl.close();
        }

        return myReturn;    //true if record valid enough to post
    }



    private void PopulateTransactionSource(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn) {

        //source of a particular record in log
        String pTransactionSource = DirectConnectHosDataRecordManager_Generic.DC_VALUE_TRANSACTION_SOURCE;
        pDCHosDataRecord.setTransactionSource(pTransactionSource);

    }

    /**
     * Zip, state and city are always set to empty strings; nothing is read from the message for
     * them.
     */
    private void PopulateZip(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn) {
        String pZip="";
        pDCHosDataRecord.setZip(pZip);
    }

    private void PopulateState(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn) {
        String pState="";
        pDCHosDataRecord.setState(pState);
    }

    private void PopulateCity(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn) {
        String pCity="";
        pDCHosDataRecord.setCity(pCity);
    }

    private void PopulateDistanceTraveled(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){

        // Distance traveled is always 0, and its valid flag below is also 0, whereas the odometer
        // valid flag is set to 1.
        double pDistanceTraveled = 0;
        pDCHosDataRecord.setDistanceTraveled(pDistanceTraveled);
    }

    private void PopulateDistanceTraveledValid(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){

        long pDistanceTraveledValid = 0;
        pDCHosDataRecord.setDistanceTraveledValid(pDistanceTraveledValid);
    }


    /**
     * Leaves whatever driver date/time the record already held untouched.
     */
    private void PopulateDriverDateTime(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){

        // driver date/time is not populated for this feed

    }



    private void PopulateVIN(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn) {

        String pVIN=ConvertByteArrayToString(pMessageFields.get(DirectConnectHosDataRecordManager_Generic.DC_INDEX_VIN));
        pDCHosDataRecord.setVIN(pVIN);

    }

    private void PopulateEnginePowerStatus(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn) {

        String pEnginePowerStatus=ConvertByteArrayToString(pMessageFields.get(DirectConnectHosDataRecordManager_Generic.DC_INDEX_ENGINE_POWER_STATUS));
        pDCHosDataRecord.setEnginePowerStatus(pEnginePowerStatus);

    }

    private void PopulateOdometerValid(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn) {

        // Always 1. By this point validation has already required the odometer field to parse as a
        // number.
        long pOdometerValid=1;
        pDCHosDataRecord.setOdometerValid(pOdometerValid);

    }


    private void PopulateGPSHeading(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){

        // Heading is always 0; nothing is read from the message.
        double pGPSHeading=0;
        pDCHosDataRecord.setGPSHeading(pGPSHeading);

    }

    // Populate Odometer
    // transform from 5-meter units to miles
    private void PopulateOdometer(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn) {

        // For example, a raw value of "321869" gives 5 × 321869 = 1,609,345 meters, and 1,609,345
        // / 1609.34 ≈ 1000.00 miles.
        double pOdometer =5.0 * Double.parseDouble(ConvertByteArrayToString(pMessageFields.get(DirectConnectHosDataRecordManager_Generic.DC_INDEX_ODOMETER))) / 1609.34;  //1609.34 meters per mile
        pDCHosDataRecord.setOdometer(pOdometer);

    }


    // Populate Engine Hours
    private void PopulateEngineHours(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn) {
        // Stored exactly as parsed, with no scaling, unlike odometer and RPM.
        double pEngineHours=Double.parseDouble(ConvertByteArrayToString(pMessageFields.get(DirectConnectHosDataRecordManager_Generic.DC_INDEX_ENGINE_HOURS)));
        pDCHosDataRecord.setEngineHours(pEngineHours);
    }

    // Populate Engine RPM
    // transform by factor of 0.125
    private void PopulateEngineRPM(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn) {
        // For example, a raw value of "12000" × 0.125 gives 1500 RPM.
        double pEngineRMP = Double.parseDouble(ConvertByteArrayToString(pMessageFields.get(DirectConnectHosDataRecordManager_Generic.DC_INDEX_ENGINE_RPM))) * 0.125;
        pDCHosDataRecord.setEngineRPM(pEngineRMP);
    }


    // Populate Vehicle Speed
    private void PopulateVehicleSpeed(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn) {

        // Stored unscaled, in whatever unit the message uses.
        double pVehicleSpeed=Double.parseDouble(ConvertByteArrayToString(pMessageFields.get(DirectConnectHosDataRecordManager_Generic.DC_INDEX_VEHICLE_SPEED)));
        pDCHosDataRecord.setVehicleSpeed(pVehicleSpeed);

    }


    // Latitude and Longitude
    private void PopulateLatitude(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)  {

        // Latitude and longitude are kept as strings; they are neither parsed nor range-checked.
        String pLatitude =ConvertByteArrayToString(pMessageFields.get(DirectConnectHosDataRecordManager_Generic.DC_INDEX_LATITUDE));
        pDCHosDataRecord.setLatitude(pLatitude);

    }

    private void PopulateLongitude(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)  {

        String pLongitude =ConvertByteArrayToString(pMessageFields.get(DirectConnectHosDataRecordManager_Generic.DC_INDEX_LONGITUDE));
        pDCHosDataRecord.setLongitude(pLongitude);

    }


    // Timestamp
    private void PopulateGPSUnitTimeUTC(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){


        // Uses the conversion time, not the message's own timestamp field, formatted in UTC.
        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // Without this setting, the format would use the device's local time zone and the value
        // would not be UTC.
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Uses the same instant that produced the record ID, so the ID and the timestamp always
        // describe one moment.
        String pGPSUnitTImeUTC = df.format(indexDate);


        pDCHosDataRecord.setGPSUnitTImeUTC(pGPSUnitTImeUTC);

    }

    private void PopulateGPSUnitID(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){
        // The ESN field supplies both the GPS unit ID and, below, the ECM device ID.
        String pGPSUnitID = ConvertByteArrayToString(pMessageFields.get(DirectConnectHosDataRecordManager_Generic.DC_INDEX_ESN));
        pDCHosDataRecord.setGPSUnitID(pGPSUnitID);
    }

    private void PopulateECMDeviceID(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){
        String pECMDeviceID = ConvertByteArrayToString(pMessageFields.get(DirectConnectHosDataRecordManager_Generic.DC_INDEX_ESN));
        pDCHosDataRecord.setECMDeviceID(pECMDeviceID);
    }

    // Event Code

    private void PopulateEventCode(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){

        // Event code is always empty.
        String pEventCode="";
        pDCHosDataRecord.setEventCode(pEventCode);

    }

    // GPS System Elements
    private void PopulateGPSFixStatus(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)  {

        // The string "0" means that none of the fix-status bits defined above is set.
        String pGPSFixStatus="0";

        pDCHosDataRecord.setGPSFixStatus(pGPSFixStatus);

    }



    // Login Status
    private void PopulateGPSSourceLogin(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn){

        // Login is always empty.
        String pGPSSourceLogin="";
        pDCHosDataRecord.setGPSSourceLogin(pGPSSourceLogin);

    }

    // Vehicle Status
    private void PopulateVehicleMotionStatus(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)  {

        // Copied from the message as a string, without interpretation.
        String pVehicleMotionStatus=ConvertByteArrayToString(pMessageFields.get(DirectConnectHosDataRecordManager_Generic.DC_INDEX_VEHICLE_MOTION_STATUS));
        pDCHosDataRecord.setVehicleMotionStatus(pVehicleMotionStatus);

    }

    //**************************
    // ELD Data Elements

    private void PopulateELDRegistrationID(ArrayList<byte[]> pMessageFields, DirectConnectHosFeedRecord pDCHosDataRecord, boolean pReturn)  {
        //registration ID held by ETrackECMLinkApplicationSurrogate
        AdapterUtilities.getETrackECMLinkApplication();
        // Read from a static field on the surrogate, not from the message or the control row.
        String myPartnerGroup=ETrackECMLinkApplicationSurrogate.gELDRegistrationID;
        pDCHosDataRecord.setELDRegistrationID(myPartnerGroup);

    }

        /**
         * Reads LastECMTransNumber as it stands; unlike the ELD counter, it is not incremented in
         * this path.
         */
        private void PopulateECMTransNumber(Cursor myATSControl, DirectConnectHosFeedRecord pDCHosDataRecord, boolean myReturn){
        //LastECMTransNumber
        String pECMTransNumber=myATSControl.getString(myATSControl.getColumnIndex("LastECMTransNumber"));
        pDCHosDataRecord.setECMTransNumber(pECMTransNumber);

    }

    /**
     * Returns the counter already incremented in PopulateDCHosDataRecord.
     */
    private void PopulateELDTransNumber(Cursor myATSControl, DirectConnectHosFeedRecord pDCHosDataRecord, boolean myReturn){

        //LastELDTransNumber
        String pELDTransNumber=myATSControl.getString(myATSControl.getColumnIndex("LastELDTransNumber"));
        pDCHosDataRecord.setELDTransNumber(pELDTransNumber);


    }

    private void PopulatePartnerID(Cursor myATSControl, DirectConnectHosFeedRecord pDCHosDataRecord, boolean myReturn){

        //PartnerID
        String pPartnerID=myATSControl.getString(myATSControl.getColumnIndex("PartnerID"));
        pDCHosDataRecord.setPartnerID(pPartnerID);

    }

    private void PopulateClientID(Cursor myATSControl, DirectConnectHosFeedRecord pDCHosDataRecord, boolean myReturn){

        //ClientID
        String pClientID=myATSControl.getString(myATSControl.getColumnIndex("ClientID"));
        pDCHosDataRecord.setClientID(pClientID);

    }



    //**************************

    //builds a string from the raw field bytes using the platform charset
    private String ConvertByteArrayToString(byte[] pByteArray)  {

        return new String(pByteArray);

    }



    /**
     * Copies each nonzero byte in order, so {0x31, 0x00, 0x32} becomes {0x31, 0x32}. An empty
     * input gives an empty array.
     */
    private byte[] RemoveNullBytes(byte[] pBytes)   {

        ByteArrayOutputStream data=new ByteArrayOutputStream();
        ByteArrayOutputStream os=new ByteArrayOutputStream();

        for (int myIndex=0; myIndex <pBytes.length; myIndex++){
            byte myByte =pBytes[myIndex];
            if (myByte!=0){
                os.write(myByte);
            }

        }



        return os.toByteArray();

    }



}
