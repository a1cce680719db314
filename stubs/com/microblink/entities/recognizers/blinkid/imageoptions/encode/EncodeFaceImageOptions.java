// Stand-in for the scanning engine's face image encoding option.
package com.microblink.entities.recognizers.blinkid.imageoptions.encode;

public interface EncodeFaceImageOptions {
    void setEncodeFaceImage(boolean encodeFaceImage);

    boolean shouldEncodeFaceImage();
}
