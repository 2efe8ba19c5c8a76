package com.ats.etrackcertified;

import android.content.Context;

import com.ats.etrackcertified.util.UploadUtilities;

import java.util.ArrayList;

/**
 * REST calls of the ECM link screens; the work is done by util.UploadUtilities.
 */
public class HttpUtilities {

    public static String BuildRestURL(ArrayList<String> theUrlParameters) {
        return UploadUtilities.BuildRestURL(theUrlParameters);
    }

    /**
     * Returns [HTTP error text ("" when the call succeeded), reply body].
     */
    public static ArrayList<String> AsynchDoInBackgroundUrl(String theURL, Context theContext) {
        ArrayList<String> myEntityList = new ArrayList<>();
        ArrayList<String> myReturnList = new ArrayList<>();
        // The body arrives through myEntityList. An empty list becomes "", so the reply always has
        // exactly two elements.
        String myHttpReturn = UploadUtilities.HttpGetEntityString(theContext, theURL, myEntityList);
        myReturnList.add(myHttpReturn);
        myReturnList.add(myEntityList.size() > 0 ? myEntityList.get(0) : "");
        return myReturnList;
    }
}
