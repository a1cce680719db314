// Stand-in for the scanning engine's DebugImageListenerUIOptions: listener of debug images.
package com.microblink.uisettings.options;

import androidx.annotation.Nullable;

import com.microblink.image.DebugImageListener;

public interface DebugImageListenerUIOptions {
    void setDebugImageListener(@Nullable DebugImageListener debugImageListener);

    @Nullable
    DebugImageListener getDebugImageListener();
}
