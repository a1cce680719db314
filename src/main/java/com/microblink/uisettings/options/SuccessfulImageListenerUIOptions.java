/*
 * Declares a setter and getter for a SuccessfulImageListener; both accept or return null.
 */
package com.microblink.uisettings.options;

import androidx.annotation.Nullable;

import com.microblink.image.SuccessfulImageListener;

public interface SuccessfulImageListenerUIOptions {
    void setSuccessfulImageListener(@Nullable SuccessfulImageListener successfulImageListener);

    @Nullable
    SuccessfulImageListener getSuccessfulImageListener();
}
