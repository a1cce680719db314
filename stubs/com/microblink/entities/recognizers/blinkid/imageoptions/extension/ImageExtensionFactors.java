// Stand-in for the scanning engine's image extension factors (how far the returned image reaches past the document's edges).
package com.microblink.entities.recognizers.blinkid.imageoptions.extension;

import androidx.annotation.NonNull;

public class ImageExtensionFactors {
    private final float mUp;
    private final float mDown;
    private final float mLeft;
    private final float mRight;

    public ImageExtensionFactors(float up, float down, float left, float right) {
        mUp = up;
        mDown = down;
        mLeft = left;
        mRight = right;
    }

    @NonNull
    public float[] serializeToArray() {
        return new float[]{mUp, mDown, mLeft, mRight};
    }

    /** A missing array (nothing set) means no extension. */
    @NonNull
    public static ImageExtensionFactors createFromArray(float[] array) {
        if (array == null || array.length < 4)
            return new ImageExtensionFactors(0f, 0f, 0f, 0f);
        return new ImageExtensionFactors(array[0], array[1], array[2], array[3]);
    }
}
