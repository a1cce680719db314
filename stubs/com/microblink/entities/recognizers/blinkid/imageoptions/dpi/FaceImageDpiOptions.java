// Stand-in for the scanning engine's face image DPI option.
package com.microblink.entities.recognizers.blinkid.imageoptions.dpi;

public interface FaceImageDpiOptions {
    int getFaceImageDpi();

    void setFaceImageDpi(int dpi);
}
