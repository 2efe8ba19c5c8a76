/*
 * Part of the back-office stand-in (tests only): a stand-in for the REST back office the app calls.
 * A group of endpoints owned by one part; BackOfficeServer registers every group at construction.
 */
package com.ats.etrackcertified.backoffice;

public interface EndpointGroup {
	void register(BackOfficeServer server);
}
