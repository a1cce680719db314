// Stand-in for the scanning engine's full document image result.
package com.microblink.entities.recognizers.blinkid.imageresult;

import com.microblink.image.Image;

public interface FullDocumentImageResult {
    Image getFullDocumentImage();
}
