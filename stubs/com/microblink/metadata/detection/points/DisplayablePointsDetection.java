// Stand-in for the scanning engine's detected points, in view coordinates.
package com.microblink.metadata.detection.points;

import androidx.annotation.NonNull;

public class DisplayablePointsDetection {
    private final PointsType mPointsType;
    private final float[] mPoints;

    /** points: x and y of each point in turn. */
    public DisplayablePointsDetection(@NonNull PointsType pointsType, @NonNull float[] points) {
        mPointsType = pointsType;
        mPoints = points;
    }

    @NonNull
    public PointsType getPointsType() {
        return mPointsType;
    }

    @NonNull
    public float[] getPoints() {
        return mPoints;
    }
}
