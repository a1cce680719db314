// Stand-in for the scanning engine's camera choice.
package com.microblink.hardware.camera;

public enum CameraType {
    CAMERA_DEFAULT,
    CAMERA_BACKFACE,
    CAMERA_FRONTFACE
}
