// Stand-in for the scanning engine's metadata callbacks: what a recognizer runner reports besides results.
package com.microblink.metadata;

import androidx.annotation.Nullable;

import com.microblink.image.DebugImageListener;
import com.microblink.metadata.detection.FailedDetectionCallback;
import com.microblink.metadata.detection.points.PointsDetectionCallback;
import com.microblink.metadata.glare.GlareCallback;
import com.microblink.metadata.ocr.OcrCallback;
import com.microblink.metadata.recognition.FirstSideRecognitionCallback;

public class MetadataCallbacks {
    private PointsDetectionCallback mPointsDetectionCallback;
    private FailedDetectionCallback mFailedDetectionCallback;
    private GlareCallback mGlareCallback;
    private FirstSideRecognitionCallback mFirstSideRecognitionCallback;

    public void setPointsDetectionCallback(@Nullable PointsDetectionCallback callback) {
        mPointsDetectionCallback = callback;
    }

    @Nullable
    public PointsDetectionCallback getPointsDetectionCallback() {
        return mPointsDetectionCallback;
    }

    public void setFailedDetectionCallback(@Nullable FailedDetectionCallback callback) {
        mFailedDetectionCallback = callback;
    }

    @Nullable
    public FailedDetectionCallback getFailedDetectionCallback() {
        return mFailedDetectionCallback;
    }

    public void setGlareCallback(@Nullable GlareCallback callback) {
        mGlareCallback = callback;
    }

    @Nullable
    public GlareCallback getGlareCallback() {
        return mGlareCallback;
    }

    /**
     * The OCR callback is ignored in this stub and never kept, unlike the SDK's MetadataCallbacks,
     * which stores it.
     */
    public void setOcrCallback(@Nullable OcrCallback callback) {
    }

    public void setFirstSideRecognitionCallback(@Nullable FirstSideRecognitionCallback callback) {
        mFirstSideRecognitionCallback = callback;
    }

    @Nullable
    public FirstSideRecognitionCallback getFirstSideRecognitionCallback() {
        return mFirstSideRecognitionCallback;
    }

    /**
     * The debug image callback is ignored here too, while the SDK keeps it.
     */
    public void setDebugImageCallback(@Nullable DebugImageListener callback) {
    }
}
