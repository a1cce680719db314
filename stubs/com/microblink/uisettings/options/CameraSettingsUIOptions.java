// Stand-in for the scanning engine's CameraSettingsUIOptions: camera preset and camera API choice.
package com.microblink.uisettings.options;

import androidx.annotation.NonNull;

import com.microblink.hardware.camera.VideoResolutionPreset;

public interface CameraSettingsUIOptions {
    void setCameraVideoPreset(@NonNull VideoResolutionPreset preset);

    @NonNull
    VideoResolutionPreset getCameraVideoPreset();

    void setUsingLegacyCameraAPI(boolean usingLegacyCameraAPI);

    boolean getUsingLegacyCameraAPI();
}
