// Stand-in for the scanning engine's device compatibility check: asks the device (Android version, camera features).
package com.microblink.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.microblink.hardware.camera.CameraType;

public final class RecognizerCompatibility {
    /** Oldest Android version the engine runs on (Android 5.0). */
    private static final int MIN_SDK = Build.VERSION_CODES.LOLLIPOP;

    private RecognizerCompatibility() {}

    @NonNull
    public static RecognizerCompatibilityStatus getRecognizerCompatibilityStatus(@NonNull Context context) {
        if (Build.VERSION.SDK_INT < MIN_SDK)
            return RecognizerCompatibilityStatus.UNSUPPORTED_ANDROID_VERSION;
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY))
            return RecognizerCompatibilityStatus.NO_CAMERA;
        return RecognizerCompatibilityStatus.RECOGNIZER_SUPPORTED;
    }

    /** The device reports autofocus for its back camera (the only camera asked about). */
    public static boolean cameraHasAutofocus(@NonNull CameraType cameraType, @NonNull Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }
}
