// Stand-in for the mobile vision Face (not served): a detected face's box, classification and landmarks.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

import java.util.Collections;
import java.util.List;

/**
 * Unlike the library's Face, this stub has no head-angle getters such as getEulerY and getEulerZ.
 */
public class Face {

    public static final float UNCOMPUTED_PROBABILITY = -1.0f;

    private final int mId;
    private final PointF mPosition;
    private final float mWidth;
    private final float mHeight;
    private final float mLeftEyeOpen;
    private final float mRightEyeOpen;
    private final float mSmiling;
    private final List<Landmark> mLandmarks;

    public Face(int id, PointF position, float width, float height, float leftEyeOpen, float rightEyeOpen,
                float smiling, List<Landmark> landmarks) {
        mId = id;
        mPosition = position;
        mWidth = width;
        mHeight = height;
        mLeftEyeOpen = leftEyeOpen;
        mRightEyeOpen = rightEyeOpen;
        mSmiling = smiling;
        mLandmarks = Collections.unmodifiableList(landmarks);
    }

    public int getId() {
        return mId;
    }

    /** Top-left corner of the face box. */
    public PointF getPosition() {
        return mPosition;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getIsLeftEyeOpenProbability() {
        return mLeftEyeOpen;
    }

    public float getIsRightEyeOpenProbability() {
        return mRightEyeOpen;
    }

    public float getIsSmilingProbability() {
        return mSmiling;
    }

    public List<Landmark> getLandmarks() {
        return mLandmarks;
    }
}
