// Stand-in for the scanning engine's detection points callback.
package com.microblink.metadata.detection.points;

import androidx.annotation.NonNull;

public interface PointsDetectionCallback {
    void onPointsDetection(@NonNull DisplayablePointsDetection displayablePointsDetection);
}
