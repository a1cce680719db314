/*
 * Meets the focus-controller contract without touching the camera: lifecycle, area and enable
 * calls are ignored, and queries report a fixed focused, unlocked, non-macro state with no pending
 * request.
 */
package com.microblink.secured;

import android.graphics.Rect;
import android.hardware.Camera;

import androidx.annotation.Nullable;

public final class NoOpCameraController implements CameraFocusController {

    /**
     * Volatile so a pause or resume on one thread is seen by others; starts true.
     */
    private volatile boolean focusEnabled = true;

    @Override
    public void setCamera(@Nullable Camera camera) {

    }

    @Override
    public void onCameraStarted() {

    }

    @Override
    public void onCameraStopped() {

    }

    @Override
    public boolean isCameraFocused() {
        // Reported as focused whatever the camera is doing.
        return true;
    }

    @Override
    public boolean isFocusRequested() {
        return false;
    }

    @Override
    public boolean isMacroModeActive() {
        return false;
    }

    @Override
    public boolean isFocusLocked() {
        return false;
    }

    /**
     * Leaves focusEnabled as is; only pauseFocusing and resumeFocusing change it.
     */
    @Override
    public void setFocusEnabled(boolean focusEnabled) {
        // do nothing
    }

    @Override
    public void onFocusLost() {
    }

    @Override
    public void setFocusAreas(@Nullable Rect[] focusArea) {

    }

    @Override
    public void pauseFocusing() {
        focusEnabled = false;
    }

    @Override
    public void resumeFocusing() {
        focusEnabled = true;
    }

    @Override
    public void dispose() {

    }
}
