package com.microblink.util;

import android.content.Context;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Collection of frequently required static geometry utility methods.
 */
public final class GeometryUtils {

    /**
     * Clamps provided rectangle so that all it's coordinates are in range [0, 1].
     *
     * @param rect rectangle to be clamped to range [0, 1]
     */
    public static final void clampRect(@NonNull RectF rect) {
        // Each bound is clamped on its own, so left may still exceed right afterwards; the
        // rectangle is not reordered.
        if (rect.left < 0) {
            rect.left = 0;
        }
        if (rect.left > 1) {
            rect.left = 1;
        }
        if (rect.top < 0) {
            rect.top = 0;
        }
        if (rect.top > 1) {
            rect.top = 1;
        }
        if (rect.right < 0) {
            rect.right = 0;
        }
        if (rect.right > 1) {
            rect.right = 1;
        }
        if (rect.bottom < 0) {
            rect.bottom = 0;
        }
        if (rect.bottom > 1) {
            rect.bottom = 1;
        }
    }

    /**
     * Maps a normalized point, provided in camera frame coordinates, in place
     * according to the given camera frame rotation.
     * Format of coordinates is [x, y].
     */
    public static final void orientPoint(@NonNull float[] point, int cameraFrameRotation) {
        // Temporaries are needed because point[0] is overwritten before point[1] is computed from
        // it. Any unlisted rotation value leaves the point unchanged.
        float x;
        float y;
        switch (cameraFrameRotation) {
            case 0:
                break;
            case 1:
                // Maps (x, y) to (y, 1 - x); for example (0.25, 0.75) becomes (0.75, 0.75).
                x = point[1];
                y = 1 - point[0];
                point[0] = x;
                point[1] = y;
                break;
            case 8:
                // Mirrors both axes, so this case is its own inverse.
                x = 1 - point[0];
                y = 1 - point[1];
                point[0] = x;
                point[1] = y;
                break;
            case 9:
                // Maps (x, y) to (1 - y, x).
                x = 1 - point[1];
                y = point[0];
                point[0] = x;
                point[1] = y;
                break;
        }
    }

    /**
     * Does the inverse mapping of {@link #orientPoint(float[], int)}
     *
     * @param point the point to be unoriented
     * @param rotation the rotation to be inversed
     */
    public static final void inverseOrientPoint(@NonNull float[] point, int rotation) {
        float x;
        float y;
        switch (rotation) {
            case 0:
                break;
            case 1:
                // Undoes case 1 of orientPoint with the case 9 formula, and case 9 below uses the
                // case 1 formula.
                x = 1 - point[1];
                y = point[0];
                point[0] = x;
                point[1] = y;
                break;
            case 8:
                x = 1 - point[0];
                y = 1 - point[1];
                point[0] = x;
                point[1] = y;
                break;
            case 9:
                x = point[1];
                y = 1 - point[0];
                point[0] = x;
                point[1] = y;
                break;
        }
    }

    /**
     * Normalizes point coordinate by dividing it with the area size; (x, y) format is used.
     *
     * @param point  point coordinates
     * @param width  width of area in which point is valid
     * @param height height of area in which point is valid
     */
    public static final void normalizePoint(@NonNull float[] point, float width, float height) {
        // Float division: zero width or height gives infinity or NaN, not an exception. Example:
        // (320, 240) in a 640x480 area becomes (0.5, 0.5).
        point[0] /= width;
        point[1] /= height;
    }

    /**
     * Denormalizes point coordinate by multiplying it with the area size; (x, y) format is used.
     *
     * @param point    normalized point coordinates
     * @param newWidth width of area to which normalized point is converted
     * @param newHeight height of area to which normalized point is converted
     */
    public static final void denormalizePoint(@NonNull float[] point, float newWidth, float newHeight) {
        point[0] *= newWidth;
        point[1] *= newHeight;
    }

    public static boolean isPortrait(@NonNull Context context) {
        WindowManager windowManager =
                (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // A square display is reported as not portrait.
        return metrics.widthPixels < metrics.heightPixels;
    }
}
