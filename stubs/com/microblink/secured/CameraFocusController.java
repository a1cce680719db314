// Stand-in for the scanning engine's CameraFocusController: how a camera's focus is driven.
package com.microblink.secured;

import android.graphics.Rect;
import android.hardware.Camera;

import androidx.annotation.Nullable;

public interface CameraFocusController {
    void setCamera(@Nullable Camera camera);

    void onCameraStarted();

    void onCameraStopped();

    boolean isCameraFocused();

    boolean isFocusRequested();

    boolean isMacroModeActive();

    boolean isFocusLocked();

    void setFocusEnabled(boolean focusEnabled);

    void onFocusLost();

    void setFocusAreas(@Nullable Rect[] focusArea);

    void pauseFocusing();

    void resumeFocusing();

    void dispose();
}
