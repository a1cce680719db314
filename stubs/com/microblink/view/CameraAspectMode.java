// Stand-in for the scanning engine's camera preview aspect modes.
package com.microblink.view;

public enum CameraAspectMode {
    ASPECT_FIT,
    ASPECT_FILL
}
