// Stand-in for the scanning engine's HighResImageListener: receiver of a captured high-resolution frame.
package com.microblink.view.recognition;

import androidx.annotation.NonNull;

import com.microblink.image.highres.HighResImageWrapper;

public interface HighResImageListener {
    void onHighResImageAvailable(@NonNull HighResImageWrapper highResImage);
}
