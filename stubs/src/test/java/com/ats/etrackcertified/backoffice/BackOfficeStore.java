/*
 * Part of the back-office stand-in (tests only): a stand-in for the REST back office the app calls.
 * The in-memory data of the stand-in: named tables of JSON rows (drivers, vehicles, partners from the seed
 * file; whatever the endpoints keep: logins, duty logs, trips, messages ...) and the log of requests.
 */
package com.ats.etrackcertified.backoffice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BackOfficeStore {
	/** Seed file, relative to the project root (the working directory of Maven and the tests). */
	public static final String SEED_FILE = "stubs/src/test/resources/backoffice-seed.json";

	private final Map<String, List<JSONObject>> tables = new HashMap<>();
	private final Map<String, Integer> counters = new HashMap<>();
	private final List<BackOfficeRequest> requests = new ArrayList<>();

	/** A store filled from the seed file: each top-level array of the file becomes a table. */
	public static BackOfficeStore fromSeedFile() {
		BackOfficeStore store = new BackOfficeStore();
		try {
			File f = new File(SEED_FILE);
			if (!f.exists()) f = new File(System.getProperty("user.dir"), SEED_FILE);
			JSONObject seed = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
				String name = it.next();
				JSONArray rows = seed.getJSONArray(name);
				for (int i = 0; i < rows.length(); i++) store.insert(name, rows.getJSONObject(i));
			}
		} catch (Exception e) {
			throw new RuntimeException("back-office seed file " + SEED_FILE + ": " + e, e);
		}
		return store;
	}

	public synchronized List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	public synchronized JSONObject insert(String table, JSONObject row) {
		table(table).add(row);
		return row;
	}

	/** First row whose field equals value (ignoring case), or null. */
	public synchronized JSONObject find(String table, String field, String value) {
		for (JSONObject row : table(table)) {
			if (value != null && value.equalsIgnoreCase(row.optString(field, null))) return row;
		}
		return null;
	}

	/** All rows whose fields equal the given field/value pairs (ignoring case); a null value matches anything. */
	public synchronized List<JSONObject> findAll(String table, String... fieldValuePairs) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject row : table(table)) {
			boolean ok = true;
			for (int i = 0; i + 1 < fieldValuePairs.length; i += 2) {
				String v = fieldValuePairs[i + 1];
				if (v != null && !v.equalsIgnoreCase(row.optString(fieldValuePairs[i], null))) ok = false;
			}
			if (ok) out.add(row);
		}
		return out;
	}

	/** Next number of a named counter (1, 2, 3 ...), e.g. for message or trip ids. */
	public synchronized int nextId(String counter) {
		int n = counters.getOrDefault(counter, 0) + 1;
		counters.put(counter, n);
		return n;
	}

	synchronized void logRequest(BackOfficeRequest r) {
		requests.add(r);
	}

	/** Requests received so far for an endpoint (all when endpoint is null), oldest first. */
	public synchronized List<BackOfficeRequest> requests(String endpoint) {
		List<BackOfficeRequest> out = new ArrayList<>();
		for (BackOfficeRequest r : requests) if (endpoint == null || r.endpoint.equalsIgnoreCase(endpoint)) out.add(r);
		return out;
	}
}
