/*
 * Sends requests to the web API over HttpURLConnection and wraps each reply in a PtResponse. Each
 * request method builds a URL from SCHEME, HOST, an API name, a stage segment and a resource path.
 * It then opens a connection, writes the body if there is one, and reads the status code. Bodies
 * are read only for status 200 (input stream) and 400 (error stream); any other status gives an
 * empty body, and an IOException gives null. All three methods share the mConnection field, which
 * each call overwrites and then disconnects in its finally block.
 */
package com.pt.ws;

import android.net.Uri;
import android.util.Log;

import com.pt.sdk.TrackerService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Minimal HTTP client for the device web API.
 *
 */
public class PtClient {

	/**
	 * Holds the connection of the current request; it is reassigned at the start of each call and
	 * disconnected when that call ends.
	 */
	HttpURLConnection 	mConnection;

	/**
	 * Scheme and host of the PT web service (and of firmware downloads); settable, e.g. "http" and
	 * "127.0.0.1:8080" for a local service.
	 */
	public static String SCHEME 		= "https";
	/**
	 * HOST goes through encodedAuthority, so it may carry a port ("host:8080") but is not escaped.
	 */
	public static String HOST   		= "api.tracker.example";

	/**
	 * First path segment for post and get; put takes its API name from the caller instead.
	 */
	public static final String API_NAME 	= "device-api";
	public static final String DIAG_API_NAME 	= "diags-api"; // support APIs

	/**
	 * Stage segments follow the API name; post and get pick DEV_STAGE or PROD_STAGE from
	 * TrackerService's dev mode, while put gets its stage from the caller.
	 */
	public static final String DEV_STAGE	= "dev";
	public static final String TRIAL_STAGE	= "trial";
	public static final String PROD_STAGE	= "prod";

	public static final String TAG			= "WS";

	/**
	 * Sent as the x-api-key header by post and get.
	 */
	private final String mApiKey;

	static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
	    	return true;
} };


	/**
	 * A PtClient can be created only through this builder because the PtClient constructor is
	 * private; the builder's own constructor is package-private.
	 */
	public static class ParamsBuilder {
		protected String mApiKey;
		ParamsBuilder(String ak) {
			mApiKey = ak;
		}

		public PtClient build() {
			PtClient ptc = new PtClient(this);
			return ptc;
		}
	}

	private PtClient(ParamsBuilder builder) {
		mApiKey	= builder.mApiKey;
	}

	/**
	 * A POST Request
	 * @param resource ex. tm
	 * @param query encoded query string, may be null
	 * @param body JSON body
	 * @return the response, or null on I/O failure
	 */
	public PtResponse post(String resource, String query, String body) {
		Uri.Builder ub = new Uri.Builder();
		ub.scheme(SCHEME)
			.encodedAuthority(HOST);
		ub.appendPath(API_NAME);
		if(TrackerService.getInstance().isDevMode())
			ub.appendPath(PtClient.DEV_STAGE);
		else
			ub.appendPath(PtClient.PROD_STAGE);
		ub.appendPath(resource);
		ub.encodedQuery(query);
		Uri uri = ub.build();

		PtResponse resp = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(uri.toString());
			// Both branches store the connection in the same field and set nothing HTTPS-specific,
			// so the rest of the setup is shared.
			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				mConnection = https;
			} else {
				mConnection = (HttpURLConnection) url.openConnection();
			}
			mConnection.setRequestMethod("POST");
			mConnection.setRequestProperty("x-api-key", mApiKey);
			mConnection.setRequestProperty("Content-Type", "application/json");
			mConnection.setDoInput(true);
			mConnection.setDoOutput(true);
			Log.d(TAG, "POST " + uri.toString());
			Log.d(TAG, "Body " + body);
			// The body is written after connect and before getResponseCode; body must not be null,
			// because getBytes would throw a NullPointerException that is not caught here.
			mConnection.connect();
			OutputStream os = mConnection.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
			int statusCode = mConnection.getResponseCode();
			Log.d(TAG, "STATUS: " + statusCode);
			// Statuses 200 and 400 share one read path and pick their stream by status;
			// getErrorStream can return null when the server sent no body, which gives an empty
			// PtResponse.
			switch(statusCode) {
				case 400:
				case 200:
					InputStream is = statusCode == 400 ? mConnection.getErrorStream() : mConnection.getInputStream();
					StringBuffer sb = new StringBuffer();
					if (is == null) {
						resp = new PtResponse(statusCode, "");
						break;
					}
					reader = new BufferedReader(new InputStreamReader(is));
					String line;
					try {
						while ((line = reader.readLine()) != null) {
							// Each line gets a trailing "\n", so a reply "a\r\nb" becomes
							// "a\nb\n".
							sb.append(line + "\n");
						}
						resp = new PtResponse(statusCode, sb.toString());
					} catch (IOException e) {
						// A failure while reading leaves resp null, so the caller sees the same
						// result as for a connection failure.
						Log.w("PT", e.fillInStackTrace());
					}
					break;

				default:
					resp = new PtResponse(statusCode, "");
					break;
			}
		} catch (IOException e) {
			Log.w("PT", e.fillInStackTrace());
			resp = null;
		} finally {
			// The connection is disconnected before the reader is closed; any close error is
			// ignored.
			if (mConnection != null) {
				mConnection.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}

		}
		return resp;
	}

	/**
	 * A GET Request
	 * @param resource ex. tm
	 * @param query encoded query string, may be null
	 * @return the response, or null on I/O failure
	 */
	public PtResponse get(String resource, String query) {
		// Builds the same URL as post and reads the reply the same way, but sends no request body.
		Uri.Builder ub = new Uri.Builder();
		ub.scheme(SCHEME)
			.encodedAuthority(HOST);
		ub.appendPath(API_NAME);
		if(TrackerService.getInstance().isDevMode())
			ub.appendPath(PtClient.DEV_STAGE);
		else
			ub.appendPath(PtClient.PROD_STAGE);
		ub.appendPath(resource);
		ub.encodedQuery(query);
		Uri uri = ub.build();

		PtResponse resp = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(uri.toString());
			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				mConnection = https;
			} else {
				mConnection = (HttpURLConnection) url.openConnection();
			}
			mConnection.setRequestMethod("GET");
			mConnection.setRequestProperty("x-api-key", mApiKey);
			mConnection.setRequestProperty("Content-Type", "application/json");
			Log.d(TAG, "GET " + uri.toString());
			mConnection.connect();
			int statusCode = mConnection.getResponseCode();
			Log.d(TAG, "STATUS: " + statusCode);

			switch(statusCode) {
			case 400:
			case 200:
				InputStream is = statusCode == 400 ? mConnection.getErrorStream() : mConnection.getInputStream();
				StringBuffer sb = new StringBuffer();
				if (is == null) {
					resp = new PtResponse(statusCode,"");
					break;
				}
				reader = new BufferedReader(new InputStreamReader(is));
				String line;
				try {
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					resp = new PtResponse(statusCode, sb.toString());
					break;
				} catch (IOException e) {
					Log.w("PT", e.fillInStackTrace());
				}
				break;

			default:
				resp = new PtResponse(statusCode, "");

			}
		} catch (IOException e) {
			Log.w("PT", e.fillInStackTrace());
			resp = null;
		} finally {
			if (mConnection != null) {
				mConnection.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}

		}
		return resp;
	}

	/**
	 * Unlike post and get, the caller supplies the API name and stage, and path is appended
	 * already encoded, so it can span segments: put(DIAG_API_NAME, DEV_STAGE, "a/b", q, body)
	 * gives .../diags-api/dev/a/b.
	 */
	protected PtResponse put(String api,String stage, String path, String query, String body) {
		Uri.Builder ub = new Uri.Builder();
		ub.scheme(SCHEME)
			.encodedAuthority(HOST);
		ub.appendPath(api);
		ub.appendPath(stage);
		ub.appendEncodedPath(path);
		Uri uri = ub.build();

		PtResponse resp = null;
		BufferedReader reader = null;

		try {
			URL url = new URL(uri.toString());
			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				mConnection = https;
			} else {
				mConnection = (HttpURLConnection) url.openConnection();
			}
			mConnection.setRequestMethod("PUT");
			// Declares the body as text rather than JSON, unlike post.
			mConnection.setRequestProperty("Content-Type", "application/text");
			mConnection.setDoInput(true);
			mConnection.setDoOutput(true);
			Log.d(TAG, "PUT " + uri.toString());
			Log.d(TAG, "Body " + body);
			mConnection.connect();
			OutputStream os = mConnection.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
			int statusCode = mConnection.getResponseCode();
			Log.d(TAG, "STATUS: " + statusCode);

			switch(statusCode) {
			case 400:
			case 200:
				InputStream is = statusCode == 400 ? mConnection.getErrorStream() : mConnection.getInputStream();
				StringBuffer sb = new StringBuffer();
				if (is == null) {
					resp = new PtResponse(statusCode,"");
					break;
				}
				reader = new BufferedReader(new InputStreamReader(is));
				String line;
				try {
					while ((line = reader.readLine()) != null) {
						// Lines are joined with no separator, so a multi-line reply is collapsed
						// into one string.
						sb.append(line);
					}
					resp = new PtResponse(statusCode, sb.toString());
				} catch (IOException e) {
					Log.w("PT", e.fillInStackTrace());
				}
				break;
			default:
				resp = new PtResponse(statusCode, "");
			}
		} catch (IOException e) {
			Log.w("PT", e.fillInStackTrace());
			resp = null;
		} finally {
			if (mConnection != null) {
				mConnection.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}

		}
		return resp;
	}
}
