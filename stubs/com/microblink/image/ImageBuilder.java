// Stand-in for the scanning engine's image factory.
package com.microblink.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.microblink.recognition.NativeEngine;

public final class ImageBuilder {
    private ImageBuilder() {}

    /** owner and holder only mattered for native memory; the stand-in engine keeps the Bitmap. */
    @NonNull
    public static Image buildImageFromNativeContext(long nativeContext, boolean owner, Object holder) {
        return new Image(nativeContext);
    }

    @NonNull
    public static Image buildImageFromBitmap(@NonNull Bitmap bitmap) {
        return new Image(NativeEngine.putImage(bitmap));
    }
}
