/*
 * Base adapter for the cable devices, holding the activity and database that the model-specific
 * subclasses use.
 */
package com.ats.etrackcertified.suntechcable;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.ats.etrackcertified.BaseDeviceAdapter;
import com.ats.etrackcertified.ECMLinkMainActivity;

public class SunTechCableAdapter extends BaseDeviceAdapter
{
    private String LOG_TAG = "STCAdapter";

    protected Handler mainHandler;


    public SunTechCableAdapter(ECMLinkMainActivity context, SQLiteDatabase dbase)
    {
        ecmlinkMainActivity = context;
        dataBase = dbase;
    }


    /**
     * Always returns an empty string, because no search is performed.
     */
    public String FindDevice()
    {
        String deviceData = "";

        return deviceData;
    }

}
