// Stand-in for the scanning engine's full document image option.
package com.microblink.entities.recognizers.blinkid.imageoptions;

public interface FullDocumentImageOptions {
    void setReturnFullDocumentImage(boolean returnFullDocumentImage);

    boolean shouldReturnFullDocumentImage();
}
