// Stand-in for the scanning engine's signature image option.
package com.microblink.entities.recognizers.blinkid.imageoptions;

public interface SignatureImageOptions {
    void setReturnSignatureImage(boolean returnSignatureImage);

    boolean shouldReturnSignatureImage();
}
