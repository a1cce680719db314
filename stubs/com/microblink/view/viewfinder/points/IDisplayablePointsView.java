// Stand-in for the scanning engine's IDisplayablePointsView: a view drawing detected points over the preview.
package com.microblink.view.viewfinder.points;

import android.view.View;

import androidx.annotation.NonNull;

import com.microblink.metadata.detection.points.DisplayablePointsDetection;

public interface IDisplayablePointsView {
    void setDisplayablePointsDetection(@NonNull DisplayablePointsDetection displayablePointsDetection);

    void addDisplayablePointsDetection(@NonNull DisplayablePointsDetection displayablePointsDetection);

    void clearDisplayedContent();

    void setHostActivityOrientation(int hostActivityOrientation);

    @NonNull
    View getView();
}
