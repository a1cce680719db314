package com.microblink.uisettings.options;

import androidx.annotation.DrawableRes;

/**
 * All icons are drawable resource IDs; the torch needs separate icons for its on and off states.
 */
public interface TopButtonsUIOptions {

    // Torch icon when torch is enabled.
    void setTorchOnIconResourceID(@DrawableRes int torchOnIconResourceID);

    @DrawableRes
    int getTorchOnIconResourceID();

    // Torch icon when torch is disabled.
    void setTorchOffIconResourceID(@DrawableRes int torchOffIconResourceID);

    @DrawableRes
    int getTorchOffIconResourceID();

    // Back icon.
    void setBackIconResourceID(@DrawableRes int backIconResourceID);

    @DrawableRes
    int getBackIconResourceID();
}
