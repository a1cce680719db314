// Stand-in for the scanning engine's signature image result.
package com.microblink.entities.recognizers.blinkid.imageresult;

import com.microblink.image.Image;

public interface SignatureImageResult {
    Image getSignatureImage();
}
