// Stand-in for the WVA (Wi-Fi vehicle bus adapter) client library (com.pelviza.wva, not served by any
// repository): only the members WirelessVehicleBusAdapter2 calls. It makes the HTTP requests to the adapter's
// web services for real, on a background thread, and answers each callback on the main thread.
// The web services' port is 80 (443 with secure HTTP) unless the setting wva.http.port (a system property) names another.
package com.pelviza.wva;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.pelviza.wva.async.VehicleDataResponse;
import com.pelviza.wva.async.WvaCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WVA {
    private final String host;
    private String authorization;
    private boolean secure = true;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public WVA(String host) {
        this.host = host;
    }

    public WVA useBasicAuth(String user, String password) {
        authorization = "Basic " + Base64.encodeToString((user + ":" + password).getBytes(), Base64.NO_WRAP);
        return this;
    }

    public WVA useSecureHttp(boolean secure) {
        this.secure = secure;
        return this;
    }

    /** True when the host answers the web services root with the vehicle service in its list. */
    public void isWVA(final WvaCallback<Boolean> callback) {
        request("ws/", new Reply<Boolean>() {
            public Boolean parse(int status, String body) throws Exception {
                if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                    return false;
                }
                ensureOk(status, body);
                return body.contains("vehicle");
            }
        }, callback);
    }

    /** GET ws/vehicle/data/{name} -> {"name": {"value": v, "timestamp": t}} */
    public void fetchVehicleData(final String name, WvaCallback<VehicleDataResponse> callback) {
        request("ws/vehicle/data/" + encode(name), new Reply<VehicleDataResponse>() {
            public VehicleDataResponse parse(int status, String body) throws Exception {
                ensureOk(status, body);
                JSONObject data = new JSONObject(body).getJSONObject(name);
                return new VehicleDataResponse(data.getDouble("value"));
            }
        }, callback);
    }

    /** GET ws/vehicle/ecus/{ecu}/{element} -> {"element": "value"} */
    public void fetchEcuElementValue(String ecu, final String element, WvaCallback<String> callback) {
        request("ws/vehicle/ecus/" + encode(ecu) + "/" + encode(element), new Reply<String>() {
            public String parse(int status, String body) throws Exception {
                ensureOk(status, body);
                return new JSONObject(body).getString(element);
            }
        }, callback);
    }

    private interface Reply<T> {
        T parse(int status, String body) throws Exception;
    }

    private <T> void request(final String path, final Reply<T> reply, final WvaCallback<T> callback) {
        executor.execute(new Runnable() {
            public void run() {
                T response = null;
                Throwable error = null;
                try {
                    int port = Integer.getInteger("wva.http.port", secure ? 443 : 80);
                    URL url = new URL((secure ? "https" : "http") + "://" + host + ":" + port + "/" + path);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestProperty("Accept", "application/json");
                    if (authorization != null) {
                        connection.setRequestProperty("Authorization", authorization);
                    }
                    try {
                        int status = connection.getResponseCode();
                        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                        response = reply.parse(status, read(in));
                    } finally {
                        connection.disconnect();
                    }
                } catch (Throwable t) {
                    error = t;
                }
                final T r = response;
                final Throwable e = error;
                mainHandler.post(new Runnable() {
                    public void run() {
                        callback.onResponse(e, r);
                    }
                });
            }
        });
    }

    private static void ensureOk(int status, String body) throws IOException {
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("WVA web services answered " + status + ": " + body);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }
}
