/*
 * Builds REST request URLs from a list of parameters, fetches them over HTTP GET and checks the
 * JSON reply for a success marker. A typical path is BuildRestURL, then HttpGetJSONString, which
 * delegates to HttpGetEntityString and readFully, then processReturn, which hands the fetched text
 * to CheckReturnMsgIsPeriod and ValidateReturnMsg. The fetch methods report status through their
 * return value: an empty string means success and the body is inserted at index 0 of a
 * caller-supplied list, while any other string is a user-facing error message. All members are
 * static and keep no mutable state between calls.
 */
package com.ats.etrackcertified.util;

import android.content.Context;
import android.util.Log;

import com.ats.etrackcertified.AdapterUtilities;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtilities {
    private static final String TAG = "RestUtilities";

    /**
     * Element 0 is appended verbatim and the rest become p1, p2 and so on. Unlike BuildRestURL, no
     * "?" is added, so the base must already end with whatever separator the service expects. For
     * example ["base?", "a", "b"] gives "base?p1=%7Ba%7D&p2=%7Bb%7D", and an empty list returns
     * "".
     */
    public static String BuildSpecialRestURL(ArrayList<String> theUrlParameters) {
        String myReturn = "";
        for (int parameterIndex = 0; parameterIndex < theUrlParameters.size(); ++parameterIndex) {
            if (parameterIndex == 0) {
                // First parameter is the Rest Service Base URL...
                myReturn += theUrlParameters.get(parameterIndex);
            }
            else if (parameterIndex == 1) {
                myReturn += setHTTPParameter("p" + Integer.toString(parameterIndex) + "=", IPIUrlParameterEncode(theUrlParameters.get(parameterIndex)));
            }
            else {
                myReturn += setHTTPParameter("&p" + Integer.toString(parameterIndex) + "=", IPIUrlParameterEncode(theUrlParameters.get(parameterIndex)));
            }
        }
        return myReturn;
    }

    /**
     * Element 0 names the service and is expanded by GetBaseRestCall. Element 1 starts the query
     * with "?p1=" and each later element adds "&pN=". For example ["Svc", "x y"] gives the prefix
     * followed by "Svc?p1=%7Bx+y%7D", and a single-element list yields just the base URL.
     */
    public static String BuildRestURL(ArrayList<String> theUrlParameters) {
        String myReturn = "";
        for (int parameterIndex = 0; parameterIndex < theUrlParameters.size(); ++parameterIndex) {
            if (parameterIndex == 0) {
                // First parameter is the Rest Service Base URL...
                myReturn = GetBaseRestCall(theUrlParameters.get(parameterIndex));
            }
            else if (parameterIndex == 1) {
                myReturn += setHTTPParameter("?p" + Integer.toString(parameterIndex) + "=", IPIUrlParameterEncode(theUrlParameters.get(parameterIndex)));
            }
            else {
                myReturn += setHTTPParameter("&p" + Integer.toString(parameterIndex) + "=", IPIUrlParameterEncode(theUrlParameters.get(parameterIndex)));
            }
        }
        return myReturn;
    }

    /**
     * The prefix is read from the application object returned by AdapterUtilities and joined
     * directly to theRestService, with no separator added.
     */
    public static String GetBaseRestCall(String theRestService) {
        String myReturn = "";
        boolean isDebug = AdapterUtilities.getETrackECMLinkApplication().isDebug;
        // The DEV prefix is switched off; the PROD prefix is always used
        boolean useDEV = false;
        if (useDEV) {
            myReturn = AdapterUtilities.getETrackECMLinkApplication().restServiceBaseUrlPrefixDEV + theRestService;
        }
        else {
            myReturn = AdapterUtilities.getETrackECMLinkApplication().restServiceBaseUrlPrefixPROD + theRestService;
        }
        return myReturn;
    }

    /**
     * The value is wrapped in braces before encoding, so the braces arrive as %7B and %7D. The
     * name is not encoded and must carry its own "?" or "&". If UTF-8 were rejected the result
     * would be "", which drops the parameter from the URL.
     */
    public static String setHTTPParameter(String theParameterName, String theParameterValue) {
        String myReturn = "";
        try {
            myReturn =  theParameterName + URLEncoder.encode("{" + theParameterValue + "}", "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
        }
        return myReturn;
    }

    private static final boolean useIPIEncode = false;
    private static final boolean useURLEncoderEncode = true;

    // Parameters are passed through unchanged; setHTTPParameter does the URL encoding.
    public static String IPIUrlParameterEncode(String theParameter) {
        String myReturn = theParameter;

        return myReturn;
    }

    /**
     * Escapes each listed character as an underscore followed by a two-character code and leaves
     * every other character unchanged.
     */
    public static String IPIEncode(String theString) {
        String myReturn = theString;

        String myP = "_";
        String myS = "";
        // Underscore is replaced first because each later replacement inserts an underscore, and
        // that underscore must not be escaped again.
        myReturn = myReturn.replace("_", myP + "5F" + myS);
        myReturn = myReturn.replace("$", myP + "24" + myS);
        myReturn = myReturn.replace("&", myP + "26" + myS);
        myReturn = myReturn.replace("+", myP + "2B" + myS);
        myReturn = myReturn.replace(",", myP + "2C" + myS);
        myReturn = myReturn.replace("/", myP + "2F" + myS);
        myReturn = myReturn.replace(":", myP + "3A" + myS);
        myReturn = myReturn.replace(";", myP + "3B" + myS);
        myReturn = myReturn.replace("=", myP + "3D" + myS);
        myReturn = myReturn.replace("?", myP + "3F" + myS);
        myReturn = myReturn.replace("@", myP + "40" + myS);
        myReturn = myReturn.replace(" ", myP + "20" + myS);
        myReturn = myReturn.replace("\"", myP + "22" + myS);
        myReturn = myReturn.replace("<", myP + "3C" + myS);
        myReturn = myReturn.replace(">", myP + "3E" + myS);
        myReturn = myReturn.replace("#", myP + "23" + myS);
        myReturn = myReturn.replace("%", myP + "25" + myS);
        myReturn = myReturn.replace("{", myP + "7B" + myS);
        myReturn = myReturn.replace("}", myP + "7D" + myS);
        myReturn = myReturn.replace("|", myP + "7C" + myS);
        myReturn = myReturn.replace("\\", myP + "5C" + myS);
        myReturn = myReturn.replace("^", myP + "5E" + myS);
        myReturn = myReturn.replace("~", myP + "7E" + myS);
        myReturn = myReturn.replace("[", myP + "5B" + myS);
        myReturn = myReturn.replace("]", myP + "5D" + myS);
        myReturn = myReturn.replace("`", myP + "60" + myS);
        myReturn = myReturn.replace("*", myP + "2A" + myS);
        // The two-character line-break pairs are handled before a lone "\r" or "\n", so each pair
        // becomes one code pair instead of two, and every line-break form gives the same output.
        myReturn = myReturn.replace("\r\n", myP + "0D" + myS + myP + "0A" + myS);
        myReturn = myReturn.replace("\n\r", myP + "0D" + myS + myP + "0A" + myS);
        myReturn = myReturn.replace("\r", myP + "0D" + myS + myP + "0A" + myS);
        myReturn = myReturn.replace("\n", myP + "0D" + myS + myP + "0A" + myS);

        return myReturn;
    }

    public static String HttpGetJSONString(Context theContext,
                                           String theURL,
                                           ArrayList<String> theJSONReturnList) {
        // Uses 60-second connect and socket timeouts, which the five-argument overload passes on
        // to HttpGetEntityString.
        return HttpGetJSONString(theContext, theURL, theJSONReturnList, 60, 60);
    }

    public static String HttpGetJSONString(Context theContext,
                                           String theURL,
                                           ArrayList<String> theJSONReturnList,
                                           int theHttpClientConnectionTimeoutSeconds,
                                           int theHttpClientSOTimeoutSeconds) {

        String myReturn = "";

        // The one-element list gives HttpGetEntityString a list to insert into. On success the
        // body is inserted at index 0 and the placeholder "" moves to index 1, so get(0) reads the
        // body.
        ArrayList<String> myReturnList = new ArrayList<String>(Arrays.asList(""));
        myReturn = HttpGetEntityString(theContext, theURL, myReturnList, theHttpClientConnectionTimeoutSeconds, theHttpClientSOTimeoutSeconds);
        if (myReturn.length() == 0) {
            String myJson = myReturnList.get(0);
            // The body is inserted at index 0 of the caller's list, so any existing entries shift
            // along instead of being replaced.
            theJSONReturnList.add(0, myJson);
            myReturn = "";
        }

        return myReturn;
    }

    public static String HttpGetEntityString(Context theContext,
                                        String theURL,
                                        ArrayList<String> theEntityReturnList) {
        Log.d(TAG, "HttpGetEntityString1: url = " + theURL);

        // Passes zero for both timeout arguments.
        return HttpGetEntityString(theContext, theURL, theEntityReturnList, 0, 0);
    }

    // Returns an empty string on success, with the entity placed at index 0 of returnEntityList;
    // a non-empty return is an error message.
    public static String HttpGetEntityString(Context theContext,
                                         String theURL,
                                         ArrayList<String> returnEntityList,
                                         int connectionTimeoutSeconds,
                                         int socketTimeoutSeconds) {
        String entityString = "";
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(theURL);
            Log.d(TAG, "-> GET " + theURL);
            urlConnection = (HttpURLConnection) url.openConnection();
            // The connect and read timeouts are each fixed at 5000 ms.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            // Only an exact 200 is read; every other code, including other 2xx codes, leaves the
            // list unchanged and is reported as a connection difficulty.
            int statusCode = urlConnection.getResponseCode();
            // if response code = 200 ok
            if (statusCode == HttpURLConnection.HTTP_OK) {
                BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                Log.d(TAG, "<- 200 " + theURL);
                String myEntityString = readFully(inputStream, "UTF-8");

                returnEntityList.add(0, myEntityString);
            } else {
                Log.d(TAG, "<- ERROR: " + statusCode + " " + theURL );
                entityString = "An error has occurred! \nThis may be due to connection difficulties. \n Please try again later!\n HTTP: " + statusCode;
            }

        } catch (Exception ex) {
            // Any failure, such as a malformed URL, a timeout or a read error, ends up here and
            // the exception message is appended to the error text. The list is left unchanged.
            entityString = "An error has occurred! \nThis may be due to connection difficulties. \n Please try again later!\n Ex: " + ex.getMessage();
        } finally {
            // Disconnecting in finally releases the connection after success, an error status or
            // an exception alike.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return entityString;
    }

        /**
         * Collects all the bytes before decoding, so a multi-byte character split across read
         * chunks still decodes correctly. An unknown encoding name raises
         * UnsupportedEncodingException, and the stream is not closed here.
         */
        public static String readFully(InputStream inputStream, String encoding)
                throws IOException {
            return new String(readFully(inputStream), encoding);
        }

        private static byte[] readFully(InputStream inputStream)
                throws IOException {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            // Reads in 1024-byte chunks until read returns -1 at end of stream. Only the length
            // actually read is written, so a partial chunk adds no stale bytes.
            while ((length = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            return baos.toByteArray();
        }


        /**
         * Returns true only when myReturnStatus is empty and the JSON at index 0 has ReturnMsg
         * equal to "."; a non-empty status gives false without reading the list. An empty status
         * requires an element at index 0, because get(0) runs outside the try.
         */
        public static boolean processReturn(String myReturnStatus,
                                     ArrayList<String> myJSONReturnList) {
            boolean myReturnBoolean = false;
            String myJSON = "";

            if (myReturnStatus.length() == 0) {
                myJSON = myJSONReturnList.get(0);
                myReturnStatus = "";
            } else {
                myJSON = "";
            }


            try {
                if (myReturnStatus.length() == 0) {
                    myReturnBoolean = CheckReturnMsgIsPeriod(myReturnStatus, myJSON);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return  myReturnBoolean;
        }

    /**
     * The second argument is parsed as a JSON object. For example {"ReturnMsg":"."} gives true and
     * {"ReturnMsg":"Saved"} gives false. Text that is not a JSON object, or that lacks the
     * ReturnMsg key, throws inside the try and also gives false.
     */
    public static boolean CheckReturnMsgIsPeriod(String theReturnEntityString,
                                                 String theRestBaseMethodCallURL)  {
        String myReturnMessage = "";
        boolean myReturn = false;

        try {
            String jsonStr = theRestBaseMethodCallURL;

            JSONObject json = new JSONObject(jsonStr);
            Log.d(TAG, json.toString(4));

            myReturnMessage = ValidateReturnMsg(json);
            Log.d(TAG, "returnMsg = " + myReturnMessage);

            if (".".equals(myReturnMessage)) {
                myReturn = true;
            }
            else {
                myReturn = false;
            }

        } catch (Exception ex) {
            Log.i(TAG, "exception: " + ex.getMessage());
            myReturn = false;
        }

        return myReturn;
    }

    public static String ValidateReturnMsg(JSONObject theJSON) throws JSONException {

        return ValidateReturnMsg(theJSON, "ReturnMsg");
    }

    /**
     * getString throws JSONException when the key is absent. A value that reads "null" in any
     * letter case, such as "NULL", is replaced by a fixed failure message, so callers comparing
     * against "." see a failure.
     */
    public static String ValidateReturnMsg(JSONObject theJSON, String theReturnMsgVarName) throws JSONException {
        final String LOG_TAG = "ValidateReturnMsg";

        String returnMsg = theJSON.getString(theReturnMsgVarName);

        Log.d(LOG_TAG, theReturnMsgVarName + " = " + returnMsg);

        if ("null".equals(returnMsg.toLowerCase())) {
            returnMsg = "Unsuccessful attempt to process!";
        }
        return returnMsg;
    }

}
