// Stand-in for the scanning engine's BaseScanUISettings: the scan screens' recognizer bundle and common options.
package com.microblink.uisettings;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.uisettings.options.OverlayOrientation;

public abstract class BaseScanUISettings extends UISettings {
    private static final String forcedOrientationKey = buildOptionKeyConstant("BaseScanOverlay", "forcedOrientation");
    private static final String focusRectangleKey = buildOptionKeyConstant("BaseScanOverlay", "showFocusRectangle");

    private final RecognizerBundle recognizerBundle;

    protected BaseScanUISettings(@NonNull RecognizerBundle recognizerBundle) {
        this.recognizerBundle = recognizerBundle;
    }

    protected BaseScanUISettings(@NonNull Intent intent) {
        super(intent);
        recognizerBundle = new RecognizerBundle();
        recognizerBundle.loadFromIntent(intent);
    }

    @Override
    public void saveToIntent(@NonNull Intent intent) {
        super.saveToIntent(intent);
        recognizerBundle.saveToIntent(intent);
    }

    @NonNull
    public RecognizerBundle getRecognizerBundle() {
        return recognizerBundle;
    }

    @Nullable
    public OverlayOrientation getForcedOrientation() {
        return readParcelable(forcedOrientationKey);
    }

    public boolean getShowFocusRectangle() {
        return readBoolean(focusRectangleKey, false);
    }
}
