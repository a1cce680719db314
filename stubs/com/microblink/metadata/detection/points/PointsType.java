// Stand-in for the scanning engine's kinds of detection points.
package com.microblink.metadata.detection.points;

public enum PointsType {
    MRTD_DETECTION,
    OCR_RESULT,
    OTHER_POINTS
}
