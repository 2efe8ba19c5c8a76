/*
 * Part of the back-office stand-in (tests only): a stand-in for the REST back office the app calls.
 * One endpoint of the stand-in: computes its reply (a JSONObject or JSONArray) from the request and the store.
 */
package com.ats.etrackcertified.backoffice;

public interface Endpoint {
	Object handle(BackOfficeRequest request, BackOfficeStore store) throws Exception;
}
