// Stand-in for the scanning engine's failed detection callback.
package com.microblink.metadata.detection;

public interface FailedDetectionCallback {
    void onDetectionFailed();
}
