// Stand-in for the scanning engine's orientation filter.
package com.microblink.view;

import androidx.annotation.NonNull;

import com.microblink.hardware.orientation.Orientation;

public interface OrientationAllowedListener {
    boolean isOrientationAllowed(@NonNull Orientation orientation);
}
