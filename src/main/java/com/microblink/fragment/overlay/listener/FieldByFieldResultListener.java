package com.microblink.fragment.overlay.listener;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.microblink.recognition.RecognitionSuccessType;

/**
 * FieldByFieldResultListener gets notified when scanning succeeds.
 */
public interface FieldByFieldResultListener {

    /**
     * This function is called on UI thread when scanning is successfully finished.
     *
     * @param recognitionSuccessType the type of recognition success
     */
    @UiThread
    void onScanningDone(@NonNull RecognitionSuccessType recognitionSuccessType);

}
