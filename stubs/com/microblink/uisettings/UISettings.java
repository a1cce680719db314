// Stand-in for the scanning engine's UISettings: screen options kept in a Bundle that travels in the Intent.
package com.microblink.uisettings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class UISettings {
    private static final String optionsKey = buildOptionKeyConstant("UISettings", "options");
    private static final String flagSecureKey = buildOptionKeyConstant("UISettings", "flagSecure");

    private final Bundle options;

    protected UISettings() {
        options = new Bundle();
    }

    protected UISettings(@NonNull Intent intent) {
        Bundle saved = intent.getBundleExtra(optionsKey);
        options = saved != null ? new Bundle(saved) : new Bundle();
    }

    @NonNull
    protected static String buildOptionKeyConstant(@NonNull String owner, @NonNull String option) {
        return "com.microblink.uisettings." + owner + "." + option;
    }

    public void saveToIntent(@NonNull Intent intent) {
        intent.putExtra(optionsKey, new Bundle(options));
    }

    @NonNull
    public abstract Class<?> getTargetActivity();

    public boolean getUsingFlagSecure(boolean defaultValue) {
        return readBoolean(flagSecureKey, defaultValue);
    }

    protected final int readInteger(String key, int defaultValue) {
        return options.getInt(key, defaultValue);
    }

    protected final void putInteger(String key, int value) {
        options.putInt(key, value);
    }

    protected final boolean readBoolean(String key, boolean defaultValue) {
        return options.getBoolean(key, defaultValue);
    }

    protected final void putBoolean(String key, boolean value) {
        options.putBoolean(key, value);
    }

    @Nullable
    protected final String readString(String key) {
        return options.getString(key);
    }

    protected final void putString(String key, @Nullable String value) {
        options.putString(key, value);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    protected final <T extends Parcelable> T readParcelable(String key) {
        return (T) options.getParcelable(key);
    }

    @NonNull
    protected final <T extends Parcelable> T readParcelable(String key, @NonNull T defaultValue) {
        T value = readParcelable(key);
        return value != null ? value : defaultValue;
    }

    protected final void putParcelable(String key, @Nullable Parcelable value) {
        options.putParcelable(key, value);
    }
}
