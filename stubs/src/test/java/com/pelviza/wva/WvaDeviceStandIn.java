/*
 * Stand-in for the WVA device (tests only): a Wi-Fi vehicle bus adapter on the loopback interface.
 * It answers ADDP discovery (UDP; a Discovery Request with the DIGI cookie gets a Discovery Response naming its MAC, its IP 127.0.0.1
 * and its network name) and the adapter's web services over HTTP with basic auth: ws/ (the service list),
 * ws/vehicle/data/<name> ({"<name>": {"value": v, "timestamp": t}}) and ws/vehicle/ecus/<ecu>/<element>
 * ({"<element>": "text"}), from the values the test sets. A name with no value set answers 404.
 */
package com.pelviza.wva;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WvaDeviceStandIn implements AutoCloseable {
    public final byte[] mac;
    public final String name;
    public final Map<String, Double> vehicleData = new ConcurrentHashMap<>();
    /** key "<ecu>/<element>", e.g. "can0ecu0/VIN" */
    public final Map<String, String> ecuElements = new ConcurrentHashMap<>();
    public volatile int addpRequests;

    private final String authorization;
    private final DatagramSocket udp;
    private final HttpServer http;
    private final Thread udpThread;

    public WvaDeviceStandIn(byte[] mac, String name, String user, String password) throws IOException {
        this.mac = mac.clone();
        this.name = name;
        this.authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        // Bound to a free loopback port, unlike a real adapter, which answers discovery on the
        // fixed ADDP port; clients must be pointed at addpPort().
        udp = new DatagramSocket(new InetSocketAddress(loopback, 0));
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/ws/", this::serve);
        http.start();
        udpThread = new Thread(this::answerAddp, "WVA stand-in ADDP");
        udpThread.setDaemon(true);
        udpThread.start();
    }

    public int addpPort() {
        return udp.getLocalPort();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    private void answerAddp() {
        byte[] buffer = new byte[2048];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                byte[] reply = reply(Arrays.copyOf(packet.getData(), packet.getLength()));
                if (reply != null) {
                    udp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (SocketException closed) {
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A Discovery Response to a Discovery Request with the Digi magic cookie "DIGI", for all devices or for this MAC;
     * null for anything else.
     */
    byte[] reply(byte[] request) {
        // header: 4-byte magic cookie, 2-byte type, 2-byte payload length (big-endian); the request's payload is the target MAC
        if (request.length < 14 || request[0] != 'D' || request[1] != 'I' || request[2] != 'G' || request[3] != 'I'
                || request[4] != 0 || request[5] != 1) {
            return null;
        }
        byte[] target = Arrays.copyOfRange(request, 8, 14);
        byte[] all = {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};
        if (!Arrays.equals(target, all) && !Arrays.equals(target, mac)) {
            return null;
        }
        addpRequests++;
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        field(payload, 0x01, mac);                                   // MAC address
        // These are always loopback values, whatever interface the request came in on; a real
        // adapter reports its own configured address and mask.
        field(payload, 0x02, new byte[]{127, 0, 0, 1});              // IP address
        field(payload, 0x03, new byte[]{(byte) 255, 0, 0, 0});       // netmask
        field(payload, 0x04, name.getBytes(StandardCharsets.US_ASCII)); // network name
        field(payload, 0x10, new byte[]{1});                         // DHCP enabled
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(request, 0, 4);                                    // same magic cookie
        out.write(0);
        out.write(2);                                                // Discovery Response
        out.write(payload.size() >> 8);
        out.write(payload.size() & 0xff);
        byte[] p = payload.toByteArray();
        out.write(p, 0, p.length);
        return out.toByteArray();
    }

    private static void field(ByteArrayOutputStream out, int code, byte[] data) {
        out.write(code);
        out.write(data.length);
        out.write(data, 0, data.length);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
            body = "{\"error\":\"unauthorized\"}";
        } else if (path.equals("/ws/") || path.equals("/ws")) {
            body = "{\"ws\":[\"ws/config\",\"ws/files\",\"ws/hw\",\"ws/state\",\"ws/vehicle\"]}";
        } else if (path.startsWith("/ws/vehicle/data/")) {
            String dataName = path.substring("/ws/vehicle/data/".length());
            Double value = vehicleData.get(dataName);
            if (value == null) {
                status = 404;
                body = "{\"error\":\"not found\"}";
            } else {
                // Every reading carries the same fixed timestamp, however recently the test set
                // it; a real adapter stamps each sample.
                body = "{\"" + dataName + "\":{\"timestamp\":\"2026-12-12T17:00:00Z\",\"value\":" + value + "}}";
            }
        } else if (path.startsWith("/ws/vehicle/ecus/")) {
            String key = path.substring("/ws/vehicle/ecus/".length());
            String value = ecuElements.get(key);
            if (value == null) {
                status = 404;
                body = "{\"error\":\"not found\"}";
            } else {
                body = "{\"" + key.substring(key.indexOf('/') + 1) + "\":\"" + value + "\"}";
            }
        } else {
            status = 404;
            body = "{\"error\":\"not found\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    @Override
    public void close() {
        udp.close();
        http.stop(0);
    }
}
