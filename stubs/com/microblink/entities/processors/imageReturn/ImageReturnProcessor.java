// Stand-in for the scanning engine's image return processor: keeps the image of its region of the detected document.
package com.microblink.entities.processors.imageReturn;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.entities.processors.Processor;
import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;

public class ImageReturnProcessor extends Processor {
    private Result mResult = new Result(null);

    @NonNull
    public Result getResult() {
        return mResult;
    }

    /** Stand-in input: the image of this processor's region. */
    public void deliverImage(@Nullable Bitmap region) {
        mResult = new Result(region == null ? null : ImageBuilder.buildImageFromBitmap(region));
    }

    @Override
    public void reset() {
        mResult = new Result(null);
    }

    public static class Result {
        private final Image mRawImage;

        Result(@Nullable Image rawImage) {
            mRawImage = rawImage;
        }

        @Nullable
        public Image getRawImage() {
            return mRawImage;
        }
    }
}
