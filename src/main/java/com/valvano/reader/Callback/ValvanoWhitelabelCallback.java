/*
 * Receives a token with an ordered list of services, and a notice when the retry limit is reached.
 */
package com.valvano.reader.Callback;

public interface ValvanoWhitelabelCallback {
    void ServiceOrderSequences(String token, String[] serviceOrders);
    void maxRetryReached();
}
