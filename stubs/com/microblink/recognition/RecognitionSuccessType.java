// Stand-in for the scanning engine's recognition outcome.
package com.microblink.recognition;

public enum RecognitionSuccessType {
    UNSUCCESSFUL,
    PARTIAL,
    SUCCESSFUL
}
