// Stand-in for the scanning engine's RecognizerError: a native recognizer failed to start.
package com.microblink.recognition;

public class RecognizerError extends RuntimeException {
    public RecognizerError(String message) {
        super(message);
    }
}
