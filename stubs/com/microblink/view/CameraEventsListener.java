// Stand-in for the scanning engine's camera events listener.
package com.microblink.view;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface CameraEventsListener {
    void onCameraPreviewStarted();

    void onCameraPreviewStopped();

    void onError(@NonNull Throwable exc);

    void onCameraPermissionDenied();

    void onAutofocusFailed();

    void onAutofocusStarted(@Nullable Rect[] areas);

    void onAutofocusStopped(@Nullable Rect[] areas);
}
