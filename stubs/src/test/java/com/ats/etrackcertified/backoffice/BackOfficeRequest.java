/*
 * Part of the back-office stand-in (tests only): a stand-in for the REST back office the app calls.
 * One GET request: endpoint name (last path segment) and its parameters p1..pn, URL-decoded with the
 * client's "{value}" braces taken off.
 */
package com.ats.etrackcertified.backoffice;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class BackOfficeRequest {
	public final String endpoint;
	public final String rawQuery;
	public final long receivedAt = System.currentTimeMillis();
	/** The reply body sent (set once the endpoint has answered). */
	public volatile String reply;
	private final Map<Integer, String> params = new LinkedHashMap<>();

	public BackOfficeRequest(String endpoint, String rawQuery) {
		this.endpoint = endpoint;
		this.rawQuery = rawQuery == null ? "" : rawQuery;
		for (String pair : this.rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 2 || pair.charAt(0) != 'p') continue;
			try {
				int n = Integer.parseInt(pair.substring(1, eq));
				String v = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				if (v.startsWith("{") && v.endsWith("}")) v = v.substring(1, v.length() - 1);
				params.put(n, v);
			} catch (NumberFormatException ignored) {
			}
		}
	}

	/** Parameter pN as sent (braces removed); null when absent or sent as "{null}". */
	public String p(int n) {
		String v = params.get(n);
		return (v == null || v.equals("null")) ? null : v;
	}

	/** Parameter pN with the client's IPIEncode "_XX" escaping undone (for parameters the client IPIEncodes). */
	public String ipi(int n) {
		return ipiDecode(p(n));
	}

	public int count() {
		return params.size();
	}

	public static String ipiDecode(String s) {
		if (s == null) return null;
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '_' && i + 2 < s.length()
					&& Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				b.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	@Override
	public String toString() {
		return endpoint + " " + params;
	}
}
