// Stand-in for the scanning engine's encoded face image result.
package com.microblink.entities.recognizers.blinkid.imageresult;

public interface EncodedFaceImageResult {
    byte[] getEncodedFaceImage();
}
