// Stand-in for the scanning engine's encoded full document image result.
package com.microblink.entities.recognizers.blinkid.imageresult;

public interface EncodedFullDocumentImageResult {
    byte[] getEncodedFullDocumentImage();
}
