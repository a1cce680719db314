package com.valvano.reader.Callback;

/**
 * Receives the outcome of SDK initialisation as a flag and a message.
 */
public interface ValvanoSDKCallback {
    void InitSDKStatus(boolean status, String message);
}
