// Stand-in for the scanning engine's AutoFocusRequiredButNotSupportedException: the recognizers need autofocus and the camera has none.
package com.microblink.hardware.camera;

public class AutoFocusRequiredButNotSupportedException extends RuntimeException {
    public AutoFocusRequiredButNotSupportedException(String message) {
        super(message);
    }
}
