// Stand-in for the scanning engine's QuadViewManagerFactory: builds a QuadViewManager from a preset.
package com.microblink.view.viewfinder.quadview;

import androidx.annotation.NonNull;

import com.microblink.view.recognition.RecognizerRunnerView;

public final class QuadViewManagerFactory {
    private QuadViewManagerFactory() {
    }

    @NonNull
    public static QuadViewManager createQuadViewFromPreset(@NonNull RecognizerRunnerView recognizerRunnerView, @NonNull QuadViewPreset preset) {
        return new QuadViewManager(recognizerRunnerView.getContext(), recognizerRunnerView.getHostScreenOrientation(), preset.color, preset.strokeWidth);
    }
}
