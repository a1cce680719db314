// Stand-in for the scanning engine's CameraResolutionTooSmallException: the camera offers no preview resolution large enough.
package com.microblink.hardware.camera;

public class CameraResolutionTooSmallException extends RuntimeException {
    public CameraResolutionTooSmallException(String message) {
        super(message);
    }
}
