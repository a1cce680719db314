// Stand-in for the scanning engine's OCR dots overlay: shows where text was read as dots.
package com.microblink.view.ocrResult;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import com.microblink.hardware.orientation.Orientation;
import com.microblink.metadata.detection.points.DisplayablePointsDetection;
import com.microblink.metadata.ocr.DisplayableOcrResult;
import com.microblink.view.OrientationChangeListener;
import com.microblink.view.viewfinder.points.IDisplayablePointsView;
import com.microblink.view.viewfinder.points.PointSetView;

public class OcrResultDotsView implements IOcrResultView, IDisplayablePointsView, OrientationChangeListener {
    private final PointSetView mDotsView;
    private Orientation mOrientation;

    public OcrResultDotsView(@NonNull Context context, int hostActivityOrientation, @NonNull Orientation initialOrientation) {
        mDotsView = new PointSetView(context, null, hostActivityOrientation, 4, Color.WHITE);
        mOrientation = initialOrientation;
    }

    @Override
    public void addDisplayablePointsDetection(@NonNull DisplayablePointsDetection pointsDetection) {
        mDotsView.addDisplayablePointsDetection(pointsDetection);
    }

    @Override
    public void setDisplayablePointsDetection(@NonNull DisplayablePointsDetection pointsDetection) {
        mDotsView.setDisplayablePointsDetection(pointsDetection);
    }

    /**
     * The OCR result is ignored in this stub, so it adds no dots, unlike the SDK's
     * OcrResultDotsView, which marks the read characters as dots; here only points given through
     * the two points methods are drawn.
     */
    @Override
    public void addOcrResult(@NonNull DisplayableOcrResult ocrResult) {
    }

    @Override
    public void clearDisplayedContent() {
        mDotsView.clearDisplayedContent();
    }

    @Override
    public void setHostActivityOrientation(int hostActivityOrientation) {
        mDotsView.setHostActivityOrientation(hostActivityOrientation);
    }

    @Override
    public void onOrientationChange(@NonNull Orientation orientation) {
        mOrientation = orientation;
    }

    @NonNull
    @Override
    public View getView() {
        return mDotsView;
    }
}
