// Stand-in for the scanning engine's point set overlay: draws the detected points as dots.
package com.microblink.view.viewfinder.points;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.metadata.detection.points.DisplayablePointsDetection;

public class PointSetView extends View implements IDisplayablePointsView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private float[] mPoints = new float[0];
    private int mHostActivityOrientation;

    public PointSetView(@NonNull Context context, @Nullable AttributeSet attrs, int hostActivityOrientation, float radius, int color) {
        super(context, attrs);
        mHostActivityOrientation = hostActivityOrientation;
        mRadius = radius;
        mPaint.setColor(color);
    }

    @Override
    public void setDisplayablePointsDetection(@NonNull DisplayablePointsDetection pointsDetection) {
        mPoints = pointsDetection.getPoints();
        invalidate();
    }

    @Override
    public void addDisplayablePointsDetection(@NonNull DisplayablePointsDetection pointsDetection) {
        float[] points = pointsDetection.getPoints();
        float[] all = new float[mPoints.length + points.length];
        System.arraycopy(mPoints, 0, all, 0, mPoints.length);
        System.arraycopy(points, 0, all, mPoints.length, points.length);
        mPoints = all;
        invalidate();
    }

    /** The points shown, x and y of each in turn. */
    @NonNull
    public float[] getDisplayedPoints() {
        return mPoints;
    }

    @Override
    public void clearDisplayedContent() {
        mPoints = new float[0];
        invalidate();
    }

    @Override
    public void setHostActivityOrientation(int hostActivityOrientation) {
        mHostActivityOrientation = hostActivityOrientation;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i + 1 < mPoints.length; i += 2)
            canvas.drawCircle(mPoints[i], mPoints[i + 1], mRadius, mPaint);
    }
}
