// Stand-in for the scanning engine's document detector: finds the document in a delivered frame by its shape, counts stable detections.
package com.microblink.entities.detectors.quad.document;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DocumentDetector {
    /** How far a frame's aspect ratio may differ from a specification's and still show that document. */
    private static final float ASPECT_TOLERANCE = 0.1f;

    private final DocumentSpecification[] mSpecifications;
    private int mNumStableDetectionsThreshold = 1;
    private int mStableDetections;

    public DocumentDetector(@NonNull DocumentSpecification... specifications) {
        mSpecifications = specifications;
    }

    public void setNumStableDetectionsThreshold(int threshold) {
        mNumStableDetectionsThreshold = threshold;
    }

    /**
     * One frame: the document is detected when the frame has a specification's shape. Returns true
     * once it was detected in as many frames in a row as the threshold asks.
     */
    public boolean detect(@Nullable Bitmap frame) {
        boolean found = false;
        if (frame != null) {
            float ratio = (float) frame.getWidth() / frame.getHeight();
            for (DocumentSpecification specification : mSpecifications)
                found |= Math.abs(ratio - specification.getAspectRatio()) <= specification.getAspectRatio() * ASPECT_TOLERANCE;
        }
        mStableDetections = found ? mStableDetections + 1 : 0;
        return found && mStableDetections >= mNumStableDetectionsThreshold;
    }

    public void reset() {
        mStableDetections = 0;
    }
}
