// Stand-in for the scanning engine's DisplayableOcrResult: recognised text to be drawn over the preview.
package com.microblink.metadata.ocr;

import androidx.annotation.NonNull;

public class DisplayableOcrResult {
    private final String text;

    public DisplayableOcrResult(@NonNull String text) {
        this.text = text;
    }

    @NonNull
    public String getText() {
        return text;
    }
}
