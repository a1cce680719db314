// Stand-in for the scanning engine's high resolution frame listener.
package com.microblink.view.recognition;

import androidx.annotation.NonNull;

import com.microblink.image.highres.HighResImageWrapper;

public interface HighResImageListener {
    void onHighResImageAvailable(@NonNull HighResImageWrapper highResImage);
}
