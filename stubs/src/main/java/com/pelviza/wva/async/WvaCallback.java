// Stand-in for the WVA client library's callback (com.pelviza.wva, not served by any repository):
// only what WirelessVehicleBusAdapter2 calls.
package com.pelviza.wva.async;

/**
 * Told the outcome of one request to the WVA, on the main thread: either error is set, or response.
 */
public interface WvaCallback<T> {
    void onResponse(Throwable error, T response);
}
