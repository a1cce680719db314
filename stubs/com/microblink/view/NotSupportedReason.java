// Stand-in for the scanning engine's NotSupportedReason: why scanning cannot run on this device.
package com.microblink.view;

public enum NotSupportedReason {
    UNSUPPORTED_ANDROID_VERSION,
    UNSUPPORTED_PROCESSOR_ARCHITECTURE,
    BLACKLISTED_DEVICE,
    NO_CAMERA,
    INVALID_OR_MISSING_LICENSE,
    CUSTOM_UI_FORBIDDEN
}
