// Stand-in for the scanning engine's encoded signature image result.
package com.microblink.entities.recognizers.blinkid.imageresult;

public interface EncodedSignatureImageResult {
    byte[] getEncodedSignatureImage();
}
