// Stand-in for the scanning engine's OCR whitelist key: one character in one font.
package com.microblink.entities.ocrengine.legacy;

import com.microblink.results.ocr.OcrFont;

public final class BlinkOCRCharKey {
    private final char mChar;
    private final OcrFont mFont;

    public BlinkOCRCharKey(char character, OcrFont font) {
        mChar = character;
        mFont = font;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlinkOCRCharKey && ((BlinkOCRCharKey) other).mChar == mChar && ((BlinkOCRCharKey) other).mFont == mFont;
    }

    @Override
    public int hashCode() {
        return mChar * 31 + mFont.ordinal();
    }
}
