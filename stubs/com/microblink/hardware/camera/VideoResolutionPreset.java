// Stand-in for the scanning engine's camera resolution presets.
package com.microblink.hardware.camera;

public enum VideoResolutionPreset {
    VIDEO_RESOLUTION_DEFAULT,
    VIDEO_RESOLUTION_480p,
    VIDEO_RESOLUTION_720p,
    VIDEO_RESOLUTION_1080p,
    VIDEO_RESOLUTION_MAX_AVAILABLE
}
