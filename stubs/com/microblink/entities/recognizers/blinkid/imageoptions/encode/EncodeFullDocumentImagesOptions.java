// Stand-in for the scanning engine's full document image encoding option.
package com.microblink.entities.recognizers.blinkid.imageoptions.encode;

public interface EncodeFullDocumentImagesOptions {
    void setEncodeFullDocumentImage(boolean encodeFullDocumentImage);

    boolean shouldEncodeFullDocumentImage();
}
