package com.pt.ws;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client to download files via HTTPS.
 */
public class AwsClient {
    private static final int BUFFER_SIZE = 4096;
    HttpURLConnection mConnection;

    public AwsClient() {
    }

    /**
     * Download a file at given URL
     * @param surl to download, without scheme
     * @return byte array of file, or null on failure
     */
    public byte[] getFile(String surl) {
        try {
            // The caller passes host and path only; the scheme is the web service's (PtClient.SCHEME).
            URL url = new URL(PtClient.SCHEME + "://" + surl);
            Log.d("PT", "GET: " + url.toString());
            mConnection = (HttpURLConnection) url.openConnection();
            mConnection.setRequestMethod("GET");
            mConnection.connect();

            InputStream is = mConnection.getInputStream();
            if (is == null) {
                Log.e("PT", "No input stream");
                return null;
            }
            // Content length is -1 when the server sends none; the size check below is then
            // skipped.
            Integer len = mConnection.getContentLength();
            int sc = mConnection.getResponseCode();
            Log.d("PT", "Response: " + sc + ", content-length:" + len);

            // Initial capacity is capped at BUFFER_SIZE; e.g. 100000 bytes starts at 4096 and
            // grows as needed.
            ByteArrayOutputStream out = new ByteArrayOutputStream(len > 0 ? Math.min(len, BUFFER_SIZE) : BUFFER_SIZE);
            int total_bytes_read = 0;
            int bytes_read = 0;
            byte[] buffer = new byte[BUFFER_SIZE];

            while ((bytes_read = is.read(buffer)) != -1) {
                total_bytes_read += bytes_read;
                // Fails the download when more bytes arrive than the announced length, so a longer
                // body is never returned.
                if (len >= 0 && total_bytes_read > len) {
                    Log.e("PT", "Overflow: " + total_bytes_read + " greater than " + len);
                    return null;
                }
                out.write(buffer, 0, bytes_read);
            }
            is.close();
            return out.toByteArray();
        } catch (IOException ex) {
            Log.e("PT", "IO Exception", ex.fillInStackTrace());
        } finally {
            // Runs on every path, including the early null returns.
            if (mConnection != null)
                mConnection.disconnect();
        }
        return null;
    }
}
