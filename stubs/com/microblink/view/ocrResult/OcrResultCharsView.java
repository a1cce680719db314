// Stand-in for the scanning engine's OcrResultCharsView: draws the recognised characters over the preview.
package com.microblink.view.ocrResult;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.metadata.ocr.DisplayableOcrResult;

public class OcrResultCharsView extends View implements IOcrResultView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayableOcrResult result;
    private int hostActivityOrientation;

    public OcrResultCharsView(@NonNull Context context, @Nullable AttributeSet attrs, int hostActivityOrientation) {
        super(context, attrs);
        this.hostActivityOrientation = hostActivityOrientation;
        paint.setColor(Color.WHITE);
        paint.setTextSize(32f);
    }

    @Override
    public void addOcrResult(@NonNull DisplayableOcrResult ocrResult) {
        result = ocrResult;
        postInvalidate();
    }

    @Override
    public void clearDisplayedContent() {
        result = null;
        postInvalidate();
    }

    @Override
    public void setHostActivityOrientation(int hostActivityOrientation) {
        this.hostActivityOrientation = hostActivityOrientation;
        postInvalidate();
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (result != null) {
            canvas.drawText(result.getText(), getWidth() / 10f, getHeight() / 2f, paint);
        }
    }
}
