// Stand-in for the scanning engine's signature image encoding option.
package com.microblink.entities.recognizers.blinkid.imageoptions.encode;

public interface EncodeSignatureImageOptions {
    void setEncodeSignatureImage(boolean encodeSignatureImage);

    boolean shouldEncodeSignatureImage();
}
