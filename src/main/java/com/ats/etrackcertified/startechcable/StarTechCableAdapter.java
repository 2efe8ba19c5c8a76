/*
 * Base adapter for the cable: the constructor stores the main activity and database in inherited
 * fields, and FindDevice always returns an empty string.
 */
package com.ats.etrackcertified.startechcable;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.ats.etrackcertified.BaseDeviceAdapter;
import com.ats.etrackcertified.ECMLinkMainActivity;

public class StarTechCableAdapter extends BaseDeviceAdapter {
    
    private String LOG_TAG = "STCAdapter";
    
    protected Handler mainHandler;

    public StarTechCableAdapter(ECMLinkMainActivity pECMLinkMainActivity,
            SQLiteDatabase pDataBase) {
        ecmlinkMainActivity = pECMLinkMainActivity;
        dataBase = pDataBase;
    }

    public String FindDevice() {
        return "";
    }
    
    
}
