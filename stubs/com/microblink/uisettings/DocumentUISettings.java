// Stand-in for the scanning engine's DocumentUISettings: options of the document scanning overlay.
package com.microblink.uisettings;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.microblink.entities.recognizers.RecognizerBundle;

public abstract class DocumentUISettings extends BaseOcrUISettings {
    private static final String showMrzDetectionKey = buildOptionKeyConstant("DocumentOverlay", "showMrzDetection");

    public DocumentUISettings(@NonNull RecognizerBundle recognizerBundle) {
        super(recognizerBundle);
    }

    public DocumentUISettings(@NonNull Intent intent) {
        super(intent);
    }

    public boolean getShowMrzDetection() {
        return readBoolean(showMrzDetectionKey, false);
    }

    public void setShowMrzDetection(boolean showMrzDetection) {
        putBoolean(showMrzDetectionKey, showMrzDetection);
    }
}
