// Stand-in for the scanning engine's OCR options: the whitelist and minimum line height a parser's OCR would use.
package com.microblink.entities.ocrengine.legacy;

import com.microblink.results.ocr.OcrFont;

import java.util.HashSet;
import java.util.Set;

public class BlinkOCREngineOptions {
    private final Set<BlinkOCRCharKey> mWhitelist = new HashSet<>();
    private int mMinimumLineHeight = 10;

    public BlinkOCREngineOptions addCharToWhitelist(BlinkOCRCharKey key) {
        mWhitelist.add(key);
        return this;
    }

    public BlinkOCREngineOptions addUppercaseCharsToWhitelist(OcrFont font) {
        for (char c = 'A'; c <= 'Z'; c++)
            mWhitelist.add(new BlinkOCRCharKey(c, font));
        return this;
    }

    public BlinkOCREngineOptions addAllDigitsToWhitelist(OcrFont font) {
        for (char c = '0'; c <= '9'; c++)
            mWhitelist.add(new BlinkOCRCharKey(c, font));
        return this;
    }

    public BlinkOCREngineOptions setMinimumLineHeight(int minimumLineHeight) {
        mMinimumLineHeight = minimumLineHeight;
        return this;
    }

}
