// Stand-in for the scanning engine's QuadViewManager: owns the view drawing the detected document quadrilateral.
package com.microblink.view.viewfinder.quadview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class QuadViewManager {
    private final QuadView quadView;
    private int hostActivityOrientation;
    private int animationDuration;

    QuadViewManager(@NonNull Context context, int hostActivityOrientation, int color, float strokeWidth) {
        this.hostActivityOrientation = hostActivityOrientation;
        quadView = new QuadView(context, color, strokeWidth);
    }

    public void setInitialHostActivityOrientation(int hostActivityOrientation) {
        this.hostActivityOrientation = hostActivityOrientation;
    }

    /**
     * The duration is only stored here, and this stub redraws each new quad at once, unlike the
     * SDK's QuadViewManager, which animates the quadrilateral from its old corners to the new
     * ones.
     */
    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    @NonNull
    public View getQuadView() {
        return quadView;
    }

    /** Shows the quadrilateral given as normalised [x0, y0, ... x3, y3], or hides it for null. */
    public void setQuad(@Nullable float[] corners) {
        quadView.corners = corners;
        quadView.postInvalidate();
    }

    private static final class QuadView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float[] corners;

        QuadView(Context context, int color, float strokeWidth) {
            super(context);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (corners == null) {
                return;
            }
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(corners[2 * i] * getWidth(), corners[2 * i + 1] * getHeight(),
                        corners[2 * j] * getWidth(), corners[2 * j + 1] * getHeight(), paint);
            }
        }
    }
}
