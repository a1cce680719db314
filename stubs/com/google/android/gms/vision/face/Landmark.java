// Stand-in for the mobile vision face Landmark (not served): a point of interest on a face.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

public final class Landmark {

    public static final int BOTTOM_MOUTH = 0;
    public static final int LEFT_EYE = 4;
    public static final int RIGHT_EYE = 10;

    private final PointF mPosition;
    private final int mType;

    public Landmark(PointF position, int type) {
        mPosition = position;
        mType = type;
    }

    public PointF getPosition() {
        return mPosition;
    }

    public int getType() {
        return mType;
    }
}
