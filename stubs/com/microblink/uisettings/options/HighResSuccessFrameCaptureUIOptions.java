// Stand-in for the scanning engine's HighResSuccessFrameCaptureUIOptions: high-res capture of the success frame.
package com.microblink.uisettings.options;

public interface HighResSuccessFrameCaptureUIOptions {
    void enableHighResSuccessFrameCapture(boolean enable);

    boolean isHighResSuccessFrameCaptureEnabled();
}
