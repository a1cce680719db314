// Stand-in for the scanning engine's BaseCameraEventsListener: camera preview, focus and error events.
package com.microblink.view;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface BaseCameraEventsListener {
    void onCameraPreviewStarted();

    void onCameraPreviewStopped();

    void onError(@NonNull Throwable exc);

    void onAutofocusFailed();

    void onAutofocusStarted(@Nullable Rect[] areas);

    void onAutofocusStopped(@Nullable Rect[] areas);
}
