// Stand-in for the scanning engine's displayable OCR result: the text read in a frame.
package com.microblink.metadata.ocr;

import androidx.annotation.NonNull;

public class DisplayableOcrResult {
    private final String mText;

    public DisplayableOcrResult(@NonNull String text) {
        mText = text;
    }

    @NonNull
    public String getText() {
        return mText;
    }
}
