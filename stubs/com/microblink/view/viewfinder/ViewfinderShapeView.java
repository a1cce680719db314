// Stand-in for the scanning engine's ViewfinderShapeView: the card-shaped frame; it can be filled for a splash.
package com.microblink.view.viewfinder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewfinderShapeView extends View {
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean filled;

    public ViewfinderShapeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(4f);
        stroke.setColor(Color.WHITE);
    }

    public void setInnerColor(@ColorInt int color) {
        fill.setColor(color);
        filled = true;
        invalidate();
    }

    public void clearInnerColor() {
        filled = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (filled) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), fill);
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), stroke);
    }
}
