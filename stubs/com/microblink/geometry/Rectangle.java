// Stand-in for the scanning engine's rectangle (relative coordinates on a document, 0..1).
package com.microblink.geometry;

import android.graphics.RectF;

public class Rectangle {
    private final float mX;
    private final float mY;
    private final float mWidth;
    private final float mHeight;

    public Rectangle(float x, float y, float width, float height) {
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }

    public RectF toRectF() {
        return new RectF(mX, mY, mX + mWidth, mY + mHeight);
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }
}
