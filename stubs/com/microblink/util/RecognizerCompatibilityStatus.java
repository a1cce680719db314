// Stand-in for the scanning engine's device compatibility answers.
package com.microblink.util;

public enum RecognizerCompatibilityStatus {
    RECOGNIZER_SUPPORTED,
    NO_CAMERA,
    UNSUPPORTED_ANDROID_VERSION
}
