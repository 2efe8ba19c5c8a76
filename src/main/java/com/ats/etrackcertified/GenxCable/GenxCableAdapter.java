/*
 * Minimal base adapter. The constructor stores the activity and database in inherited fields, and
 * FindDevice performs no search and returns an empty string.
 */
package com.ats.etrackcertified.GenxCable;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.ats.etrackcertified.BaseDeviceAdapter;
import com.ats.etrackcertified.ECMLinkMainActivity;

public class GenxCableAdapter extends BaseDeviceAdapter {

    private String LOG_TAG = "GenxCAdapter";
    protected Handler mainHandler;

    // constructor stuff
    public GenxCableAdapter(ECMLinkMainActivity p_parent, SQLiteDatabase p_dbase) {
        ecmlinkMainActivity = p_parent;
        dataBase = p_dbase;
    }

    public String FindDevice() {
        // do nothing
        return "";
    }
}
