/*
 * The back-office stand-in (tests only): a stand-in for the app's REST back office
 * (BuildConfig REST_SERVICE_BASE_URL_*, ETrackECMLinkApplicationSurrogate restServiceBaseUrlPrefix*).
 * An HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) speaking the client's protocol:
 *   GET <baseUrl()><Endpoint>?p1={v1}&p2={v2}...   (values URL-encoded inside braces, see BackOfficeRequest)
 *   reply: a JSON object with "ReturnMsg" ("." on success, else the error text) and "ReturnCode"
 *   ("" or e.g. "ERR:LOGOUT") plus the endpoint's fields; a _Mult endpoint replies with a JSON array of
 *   the sub-replies in the order the client reads them. An unknown endpoint gets HTTP 404.
 * Replies are computed from the request and the store (BackOfficeStore, seeded from backoffice-seed.json).
 *
 * Endpoint groups: one group file in this package per area of the app registers its endpoints, in its
 * register(server) method, as
 *     server.add("EndpointName", (request, store) -> { ...; return BackOfficeServer.ok().put("Field", value); });
 * LoginEndpoints (login, main menu, messages), LogEndpoints (duty status, logs, HOS), TripEndpoints (trips,
 * inspections), FuelEndpoints (fuel, IFTA, business transactions), EcmLinkEndpoints (ECM link, uploads),
 * DeviceEndpoints (tracker, Wi-Fi adapter, in-cab unit). The groups are listed in GROUPS below. An endpoint is registered by one group
 * only (add() refuses a second registration); a group may call the public static helpers of another
 * (e.g. LoginEndpoints.session(store, token), LoginEndpoints.openTrip(store, driverID)).
 *
 * Use in a test:  server = new BackOfficeServer().start(); BackOfficeTestSupport.pointAppAt(server); ... server.stop();
 * From the command line (see README): run main with an optional port.
 */
package com.ats.etrackcertified.backoffice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackOfficeServer {
	/** Path the app's base URL ends with; the endpoint name is the path segment after it. */
	public static final String BASE_PATH = "/ATSRS/svc1.svc/";

	private static final EndpointGroup[] GROUPS = {
			new LoginEndpoints(),
			new LogEndpoints(),
			new TripEndpoints(),
			new FuelEndpoints(),
			new EcmLinkEndpoints(),
			new DeviceEndpoints(),
	};

	private final Map<String, Endpoint> endpoints = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final BackOfficeStore store;
	private HttpServer http;
	private ExecutorService executor;
	private int port;

	public BackOfficeServer() {
		this(BackOfficeStore.fromSeedFile());
	}

	public BackOfficeServer(BackOfficeStore store) {
		this.store = store;
		for (EndpointGroup g : GROUPS) g.register(this);
	}

	/** Adds an endpoint; each endpoint belongs to one group (a second registration of a name is refused). */
	public BackOfficeServer add(String name, Endpoint endpoint) {
		if (endpoints.containsKey(name)) throw new IllegalStateException("endpoint " + name + " is registered twice");
		endpoints.put(name, endpoint);
		return this;
	}

	public BackOfficeStore store() {
		return store;
	}

	/** Starts on a free port, or on the port of an earlier start (so a stopped server can come back up). */
	public synchronized BackOfficeServer start() {
		return start(port);
	}

	public synchronized BackOfficeServer start(int wantedPort) {
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
		} catch (IOException e) {
			throw new RuntimeException("back-office stand-in cannot listen on port " + wantedPort, e);
		}
		http.createContext("/", this::serve);
		executor = Executors.newCachedThreadPool();
		http.setExecutor(executor);
		http.start();
		port = http.getAddress().getPort();
		return this;
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			executor.shutdownNow();
			http = null;
		}
	}

	public int port() {
		return port;
	}

	/** The REST base the app uses (endpoint names are appended to it). */
	public String baseUrl() {
		return "http://127.0.0.1:" + port + BASE_PATH;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		BackOfficeRequest request = new BackOfficeRequest(name, exchange.getRequestURI().getRawQuery());
		store.logRequest(request);
		Endpoint endpoint = endpoints.get(name);
		int status = 200;
		String body;
		if (endpoint == null) {
			status = 404;
			body = "Endpoint not found: " + name;
		} else {
			try {
				body = String.valueOf(endpoint.handle(request, store));
			} catch (Exception e) {
				status = 500;
				body = "Error in " + name + ": " + e;
			}
		}
		request.reply = body;
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	// ---- reply helpers for the endpoint groups ----

	/** {"ReturnMsg":".","ReturnCode":""} to which the endpoint adds its fields. */
	public static JSONObject ok() {
		return reply(".", "");
	}

	/** An error reply: ReturnMsg is the text the app shows. */
	public static JSONObject error(String message) {
		return reply(message, "");
	}

	public static JSONObject reply(String returnMsg, String returnCode) {
		try {
			return new JSONObject().put("ReturnMsg", returnMsg).put("ReturnCode", returnCode);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A _Mult reply: the sub-replies in the client's order. */
	public static JSONArray mult(Object... parts) {
		JSONArray a = new JSONArray();
		for (Object p : parts) a.put(p);
		return a;
	}

	public static void main(String[] args) throws Exception {
		BackOfficeServer server = new BackOfficeServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("back-office stand-in at " + server.baseUrl());
		Thread.currentThread().join();
	}
}
