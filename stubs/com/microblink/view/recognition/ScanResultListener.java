// Stand-in for the scanning engine's scan result listener.
package com.microblink.view.recognition;

import androidx.annotation.NonNull;

import com.microblink.recognition.RecognitionSuccessType;

public interface ScanResultListener {
    void onScanningDone(@NonNull RecognitionSuccessType recognitionSuccessType);
}
