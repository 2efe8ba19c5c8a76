/*
 * Part of the back-office stand-in (tests only): a stand-in for the REST back office the app calls.
 * Endpoints of part E (fuel purchases, IFTA, business transactions, diagnostics and the other menu screens). Part E fills this file, and only this file:
 * in register(), one server.add("EndpointName", (request, store) -> ...) per endpoint its jobs call, computing
 * the reply from request.p(n) / request.ipi(n) and the store's tables (BackOfficeServer.ok()/error()/mult()).
 * See BackOfficeServer's top comment.
 */
package com.ats.etrackcertified.backoffice;

public class FuelEndpoints implements EndpointGroup {
	@Override
	public void register(BackOfficeServer server) {
	}
}
