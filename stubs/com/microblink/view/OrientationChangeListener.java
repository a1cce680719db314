// Stand-in for the scanning engine's orientation change listener of overlay views.
package com.microblink.view;

import androidx.annotation.NonNull;

import com.microblink.hardware.orientation.Orientation;

public interface OrientationChangeListener {
    void onOrientationChange(@NonNull Orientation orientation);
}
