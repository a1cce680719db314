// Stand-in for the scanning engine's high resolution frame.
package com.microblink.image.highres;

import androidx.annotation.NonNull;

import com.microblink.image.Image;

public class HighResImageWrapper {
    private final Image mImage;

    public HighResImageWrapper(@NonNull Image image) {
        mImage = image;
    }

    @NonNull
    public Image getImage() {
        return mImage;
    }
}
