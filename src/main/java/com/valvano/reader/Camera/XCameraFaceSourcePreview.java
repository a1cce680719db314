/*
 * Lays out a camera preview with an overlay for face tracking. The constructor adds a SurfaceView
 * as the first child, and any overlay view from the layout is drawn above it. start records the
 * source and overlay and marks a start as pending. startIfReady begins the source only once both
 * the pending flag and the surface exist, and it is retried from surfaceCreated and from every
 * layout pass. onLayout sizes every child to the preview's aspect ratio within the view, swapping
 * width and height in portrait.
 */
package com.valvano.reader.Camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.valvano.reader.Graphic.GraphicOverlay;

import java.io.IOException;

/**
 * The face match screen's camera view: a SurfaceView for the preview, and the children of the
 * layout (the overlay) over it, all sized to the preview's aspect. The source starts once the
 * surface exists.
 */
public class XCameraFaceSourcePreview extends ViewGroup {

    private static final String TAG = "XCameraFaceSourcePrev";

    private final SurfaceView mSurfaceView;
    /**
     * Set by start and cleared once the source has started, so later layout passes do not start it
     * again.
     */
    private boolean mStartRequested;
    /**
     * Tracks the SurfaceView's surface, which the camera needs before it can show a preview.
     */
    private boolean mSurfaceAvailable;
    private XCameraFaceSource mCameraSource;
    private GraphicOverlay mOverlay;

    public XCameraFaceSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(mSurfaceView);
    }

    public void start(XCameraFaceSource cameraSource, GraphicOverlay overlay) throws IOException {
        mOverlay = overlay;
        // A null source stops the current one; mCameraSource is then cleared and nothing starts.
        if (cameraSource == null) {
            stop();
        }
        mCameraSource = cameraSource;
        if (mCameraSource != null) {
            mStartRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (mStartRequested && mSurfaceAvailable) {
            // If start throws, the flag is not cleared, so the start stays pending and the next
            // surface or layout event tries again.
            mCameraSource.start(mSurfaceView.getHolder());
            if (mOverlay != null) {
                Camera.Size size = mCameraSource.getPreviewSize();
                // The overlay gets the camera dimensions in upright form: a 640x480 preview
                // becomes 480x640 in portrait and stays 640x480 in landscape.
                int min = Math.min(size.width, size.height);
                int max = Math.max(size.width, size.height);
                if (isPortraitMode()) {
                    mOverlay.setCameraInfo(min, max);
                } else {
                    mOverlay.setCameraInfo(max, min);
                }
                mOverlay.clear();
            }
            mStartRequested = false;
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            mSurfaceAvailable = true;
            try {
                startIfReady();
            } catch (IOException e) {
                Log.e(TAG, "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // Clearing the flag makes any later start wait for the next surfaceCreated.
            mSurfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A 320x240 fallback is used until a started source reports its size.
        int previewWidth = 320;
        int previewHeight = 240;
        if (mCameraSource != null && mCameraSource.getPreviewSize() != null) {
            previewWidth = mCameraSource.getPreviewSize().width;
            previewHeight = mCameraSource.getPreviewSize().height;
        }
        // In portrait the width and height swap, so a 640x480 preview is fitted as 480x640.
        if (isPortraitMode()) {
            int tmp = previewWidth;
            previewWidth = previewHeight;
            previewHeight = tmp;
        }
        int layoutWidth = right - left;
        int layoutHeight = bottom - top;
        int childWidth = layoutWidth;
        // Fits to the width first, then to the height if that overflows. In a 1080x1920 view a
        // 480x640 preview gets a height of 1080/480x640 = 1440, which fits. In a 1080x1200 view
        // 1440 overflows, so the height is 1200 and the width 1200/640x480 = 900.
        int childHeight = (int) (((float) layoutWidth / (float) previewWidth) * previewHeight);
        if (childHeight > layoutHeight) {
            childHeight = layoutHeight;
            childWidth = (int) (((float) layoutHeight / (float) previewHeight) * previewWidth);
        }
        for (int i = 0; i < getChildCount(); ++i) {
            // Every child, the overlay included, is placed at the top left with the same size, so
            // overlay coordinates line up with the preview.
            getChildAt(i).layout(0, 0, childWidth, childHeight);
        }
        try {
            // A layout pass can be the first moment that both the request and the surface exist,
            // so it also tries to start the source.
            startIfReady();
        } catch (IOException e) {
            Log.e(TAG, "Could not start camera source.", e);
        }
    }

    private boolean isPortraitMode() {
        // Anything other than landscape, including an undefined orientation, counts as portrait.
        return getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
