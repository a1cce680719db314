/*
 * Declares instruction text for a first and a second side, each set either as a string resource ID
 * or as a literal string.
 */
package com.microblink.uisettings.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public interface ScanInstructionsUIOptions {
    void setFirstSideInstructionsResourceID(@StringRes int resourceID);

    @StringRes
    int getFirstSideInstructionsResourceID();

    void setFirstSideInstructions(@NonNull String instructions);

    /**
     * May return null even though the setter rejects null, so callers must handle a missing
     * string.
     */
    @Nullable
    String getFirstSideInstructions();

    void setSecondSideInstructionsResourceID(@StringRes int resourceID);

    @StringRes
    int getSecondSideInstructionsResourceID();

    void setSecondSideInstructions(@NonNull String instructions);

    @Nullable
    String getSecondSideInstructions();
}
