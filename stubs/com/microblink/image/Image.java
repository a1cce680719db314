// Stand-in for the scanning engine's image: a handle to a Bitmap held by the stand-in engine.
package com.microblink.image;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.microblink.recognition.NativeEngine;

public class Image {
    private final long mNativeContext;

    Image(long nativeContext) {
        mNativeContext = nativeContext;
    }

    /** A copy of the image as a Bitmap. */
    @Nullable
    public Bitmap convertToBitmap() {
        Bitmap bitmap = NativeEngine.getBitmap(mNativeContext);
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
