// Stand-in for the scanning engine's overlay view that shows detection points.
package com.microblink.view.viewfinder.points;

import android.view.View;

import androidx.annotation.NonNull;

import com.microblink.metadata.detection.points.DisplayablePointsDetection;

public interface IDisplayablePointsView {
    void setDisplayablePointsDetection(@NonNull DisplayablePointsDetection pointsDetection);

    /** Adds the points to those shown. */
    void addDisplayablePointsDetection(@NonNull DisplayablePointsDetection pointsDetection);

    void clearDisplayedContent();

    void setHostActivityOrientation(int hostActivityOrientation);

    @NonNull
    View getView();
}
