// Stand-in for the PT tracker web service (device-api fw/tm, diags-api upload) and the firmware file host,
// an HTTP server on 127.0.0.1 for tests. It keeps firmware entries and files, and what is posted and uploaded.
package com.pt.ws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PtWebServiceStandIn {

    /** One firmware entry: served by fw to devices of its model below its level; its file under /files/. */
    public static class Entry {
        public final String model, versionLabel, fileName;
        public final long versionLevel, type;
        public final byte[] content;

        public Entry(String model, String versionLabel, long versionLevel, long type, String fileName, byte[] content) {
            this.model = model;
            this.versionLabel = versionLabel;
            this.versionLevel = versionLevel;
            this.type = type;
            this.fileName = fileName;
            this.content = content;
        }
    }

    private final HttpServer server;
    private final List<Entry> firmware = Collections.synchronizedList(new ArrayList<Entry>());
    public final List<String> telemetryPosts = Collections.synchronizedList(new ArrayList<String>());
    public final Map<String, String> diagUploads = Collections.synchronizedMap(new HashMap<String, String>());
    public final List<String> fwQueries = Collections.synchronizedList(new ArrayList<String>());

    public PtWebServiceStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Points the app's PT web client at this server. */
    public void install() {
        PtClient.SCHEME = "http";
        PtClient.HOST = hostPort();
    }

    public String hostPort() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void addFirmware(Entry e) {
        firmware.add(e);
    }

    public void stop() {
        server.stop(0);
        PtClient.SCHEME = "https";
        PtClient.HOST = "api.tracker.example";
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        byte[] body = readAll(ex.getRequestBody());
        String[] seg = path.split("/");   // "", api, stage, resource...
        try {
            if (seg.length == 4 && seg[1].equals("device-api") && seg[3].equals("fw") && method.equals("GET")) {
                if (!hasKey(ex)) { send(ex, 403, "{\"message\":\"Forbidden\"}"); return; }
                String q = ex.getRequestURI().getRawQuery();
                fwQueries.add(q);
                send(ex, 200, firmwareFor(query(q)));
            } else if (seg.length == 4 && seg[1].equals("device-api") && seg[3].equals("tm") && method.equals("POST")) {
                if (!hasKey(ex)) { send(ex, 403, "{\"message\":\"Forbidden\"}"); return; }
                telemetryPosts.add(new String(body, StandardCharsets.UTF_8));
                send(ex, 200, "{}");
            } else if (seg.length == 5 && seg[1].equals("diags-api") && seg[3].equals("pt-diags") && method.equals("PUT")) {
                diagUploads.put(seg[4], new String(body, StandardCharsets.UTF_8));
                send(ex, 200, "");
            } else if (seg.length == 3 && seg[1].equals("files") && method.equals("GET")) {
                for (Entry e : firmware) {
                    if (e.fileName.equals(seg[2])) {
                        ex.sendResponseHeaders(200, e.content.length);
                        ex.getResponseBody().write(e.content);
                        ex.close();
                        return;
                    }
                }
                send(ex, 404, "");
            } else {
                send(ex, 404, "");
            }
        } catch (RuntimeException re) {
            send(ex, 400, "{\"message\":\"" + re.getMessage() + "\"}");
        }
    }

    /** Entries of the device's model whose level is above the device's main version level ("label,level"). */
    private String firmwareFor(Map<String, String> q) {
        String model = q.get("model");
        String mvi = q.get("mvi");
        long level = Long.parseLong(mvi.substring(mvi.lastIndexOf(',') + 1));
        StringBuilder sb = new StringBuilder("[");
        synchronized (firmware) {
            for (Entry e : firmware) {
                if (e.model.equals(model) && e.versionLevel > level) {
                    if (sb.length() > 1) sb.append(',');
                    sb.append("{\"model\":\"").append(e.model)
                      .append("\",\"versionLabel\":\"").append(e.versionLabel)
                      .append("\",\"versionLevel\":").append(e.versionLevel)
                      .append(",\"url\":\"").append(hostPort()).append("/files/").append(e.fileName)
                      .append("\",\"type\":").append(e.type).append('}');
                }
            }
        }
        return sb.append(']').toString();
    }

    private static boolean hasKey(HttpExchange ex) {
        String k = ex.getRequestHeaders().getFirst("x-api-key");
        return k != null && !k.isEmpty();
    }

    private static Map<String, String> query(String q) {
        Map<String, String> m = new HashMap<>();
        if (q != null) {
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(kv.substring(0, i), kv.substring(i + 1));
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(b);
        }
        ex.close();
    }
}
