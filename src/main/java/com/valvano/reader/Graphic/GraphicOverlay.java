package com.valvano.reader.Graphic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A view drawn over the camera preview that holds Graphics (e.g. the face trackers' graphics).
 * Graphics give positions in preview-frame coordinates; translateY and scaleY map vertical ones to
 * view coordinates. add/remove/clear may be called from any thread.
 */
public class GraphicOverlay extends View {

    private final Object mLock = new Object();
    private int mPreviewWidth;
    private int mPreviewHeight;
    private float mHeightScaleFactor = 1.0f;
    private final Set<Graphic> mGraphics = new HashSet<>();

    public abstract static class Graphic {
        private GraphicOverlay mOverlay;

        public Graphic(GraphicOverlay overlay) {
            mOverlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public float scaleY(float vertical) {
            return vertical * mOverlay.mHeightScaleFactor;
        }

        public float translateY(float y) {
            return scaleY(y);
        }

        public void postInvalidate() {
            mOverlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        synchronized (mLock) {
            mGraphics.clear();
        }
        postInvalidate();
    }

    public void add(Graphic graphic) {
        synchronized (mLock) {
            mGraphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(Graphic graphic) {
        synchronized (mLock) {
            mGraphics.remove(graphic);
        }
        postInvalidate();
    }

    /** Size of the camera preview, as the graphics see the frames (i.e. upright). */
    public void setCameraInfo(int previewWidth, int previewHeight) {
        synchronized (mLock) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Graphic[] graphics;
        synchronized (mLock) {
            if (mPreviewWidth != 0 && mPreviewHeight != 0) {
                mHeightScaleFactor = (float) getHeight() / (float) mPreviewHeight;
            }
            graphics = mGraphics.toArray(new Graphic[0]);
        }
        for (Graphic graphic : graphics) {
            graphic.draw(canvas);
        }
    }
}
