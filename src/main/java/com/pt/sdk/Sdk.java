/*
 * Process-wide singleton, created eagerly when the class loads and reached through getInstance.
 * initialize only sets the initialized flag, logs the version label and level, and returns 0.
 * setApiKey stores the key and returns the instance, so the calls can be chained.
 */
package com.pt.sdk;

import android.content.Context;
import android.util.Log;

/**
 *
 *  SDK singleton.
 */
public class Sdk {
    private static final String TAG = "PT";

    public static final String API_VERSION_LABEL = "5.3.0";
    public static final int API_LEVEL = 7;

    private static Sdk ourInstance = new Sdk();

    public static Sdk getInstance() {
        return ourInstance;
    }

    private Sdk() {
    }

    public int initialize(Context context){
        mIsInitialized = true;
        Log.i(TAG, "PT SDK version:"+API_VERSION_LABEL+","+API_LEVEL);
        return 0;
    }

    protected boolean isInitialized(){
        return mIsInitialized;
    }

    public Sdk setApiKey(String ak){
        mApiKey = ak;
        return this;
    }

    public String getApiKey() {
        return mApiKey;
    }

    protected String mApiKey;
    protected boolean mIsInitialized = false;
}
