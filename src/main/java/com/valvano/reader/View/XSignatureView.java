/*
 * Records finger strokes into one Path that onDraw paints in round-capped black. Touch events only
 * extend that path and ask for a redraw, and clearSignature empties it. getSignatureBitmap paints
 * the same path with the same paint, so the exported image matches what the pad shows.
 */
package com.valvano.reader.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: draws the strokes a finger makes with the given width. getSignatureBitmap returns
 * what was drawn on a white background.
 */
public class XSignatureView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds every stroke at once: each ACTION_DOWN opens a new subpath with moveTo, so earlier
     * strokes are kept and stay unconnected.
     */
    private final Path path = new Path();

    public XSignatureView(Context context, float strokeWidth) {
        super(context);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Points batched since the previous event are added first, so a fast stroke keeps
                // its curve instead of jumping straight to the latest point.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(x, y);
                break;
            default:
                // Cancel, pointer and other actions are left unconsumed and add nothing to the
                // path.
                return false;
        }
        invalidate();
        // Returning true for ACTION_DOWN is what keeps the following MOVE and UP events of the
        // gesture coming to this view.
        return true;
    }

    public void clearSignature() {
        path.reset();
        invalidate();
    }

    public Bitmap getSignatureBitmap() {
        // A view not yet laid out has width or height 0, which createBitmap rejects; the floor of
        // 1 gives a 1x1 white bitmap instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
