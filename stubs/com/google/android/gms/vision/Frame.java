// Stand-in for the mobile vision Frame (not served): one image, as a bitmap or as camera bytes (NV21), with its size and rotation.
package com.google.android.gms.vision;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import java.nio.ByteBuffer;

public class Frame {

    private final Metadata mMetadata = new Metadata();
    private Bitmap mBitmap;
    private ByteBuffer mData;

    private Frame() {
    }

    public Metadata getMetadata() {
        return mMetadata;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** The camera bytes, or null for a bitmap frame. */
    public ByteBuffer getImageData() {
        return mData;
    }

    public static class Metadata {
        private int mWidth;
        private int mHeight;
        private int mRotation;

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        /** Quarter turns clockwise that bring the image upright. */
        public int getRotation() {
            return mRotation;
        }
    }

    public static class Builder {
        private final Frame mFrame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            mFrame.mBitmap = bitmap;
            mFrame.mData = null;
            mFrame.mMetadata.mWidth = bitmap.getWidth();
            mFrame.mMetadata.mHeight = bitmap.getHeight();
            return this;
        }

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            // This stub accepts only NV21 and throws for any other format, unlike the mobile
            // vision library, which also accepts NV16 and YV12.
            if (format != ImageFormat.NV21) {
                throw new IllegalArgumentException("Unsupported image format: " + format);
            }
            if (data == null || data.capacity() < width * height * 3 / 2) {
                throw new IllegalArgumentException("Image data too small for " + width + "x" + height);
            }
            mFrame.mData = data;
            mFrame.mBitmap = null;
            mFrame.mMetadata.mWidth = width;
            mFrame.mMetadata.mHeight = height;
            return this;
        }

        public Builder setRotation(int rotation) {
            mFrame.mMetadata.mRotation = rotation;
            return this;
        }

        public Frame build() {
            if (mFrame.mBitmap == null && mFrame.mData == null) {
                throw new IllegalStateException("Missing image data. Call either setBitmap or setImageData.");
            }
            return mFrame;
        }
    }
}
