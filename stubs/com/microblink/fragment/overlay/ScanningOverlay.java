// Stand-in for the scanning engine's ScanningOverlay: the UI a RecognizerRunnerFragment shows over its camera view; it also receives the scan results.
package com.microblink.fragment.overlay;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.microblink.fragment.RecognizerRunnerFragment;
import com.microblink.view.recognition.ScanResultListener;

public interface ScanningOverlay extends ScanResultListener {
    void onRecognizerRunnerFragmentAttached(@NonNull RecognizerRunnerFragment fragment, @NonNull Activity activity);

    void onRecognizerRunnerViewCreated(@NonNull RecognizerRunnerFragment fragment);
}
