/*
 * Declares nullable accessors for a help Intent and for a help Runnable action.
 */
package com.microblink.uisettings.options;

import android.content.Intent;

import androidx.annotation.Nullable;

public interface HelpIntentUIOptions {
    void setHelpIntent(@Nullable Intent intent);

    @Nullable
    Intent getHelpIntent();

    void setHelpAction(@Nullable Runnable runnable);

    @Nullable
    Runnable getHelpAction();
}
