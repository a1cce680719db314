// Stand-in for the scanning engine's face image option.
package com.microblink.entities.recognizers.blinkid.imageoptions;

public interface FaceImageOptions {
    void setReturnFaceImage(boolean returnFaceImage);

    boolean shouldReturnFaceImage();
}
