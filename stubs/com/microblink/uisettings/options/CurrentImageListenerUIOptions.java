// Stand-in for the scanning engine's CurrentImageListenerUIOptions: listener of the frames being processed.
package com.microblink.uisettings.options;

import androidx.annotation.Nullable;

import com.microblink.image.CurrentImageListener;

public interface CurrentImageListenerUIOptions {
    void setCurrentImageListener(@Nullable CurrentImageListener currentImageListener);

    @Nullable
    CurrentImageListener getCurrentImageListener();
}
