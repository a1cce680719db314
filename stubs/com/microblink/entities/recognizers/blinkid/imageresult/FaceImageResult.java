// Stand-in for the scanning engine's face image result.
package com.microblink.entities.recognizers.blinkid.imageresult;

import com.microblink.image.Image;

public interface FaceImageResult {
    Image getFaceImage();
}
