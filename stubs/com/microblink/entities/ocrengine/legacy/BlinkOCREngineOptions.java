// Stand-in for the scanning engine's OCR options: takes the whitelist and minimum line height a parser's OCR would use (no OCR keeps them).
package com.microblink.entities.ocrengine.legacy;

import com.microblink.results.ocr.OcrFont;

public class BlinkOCREngineOptions {
    public BlinkOCREngineOptions addCharToWhitelist(BlinkOCRCharKey key) {
        return this;
    }

    public BlinkOCREngineOptions addUppercaseCharsToWhitelist(OcrFont font) {
        return this;
    }

    public BlinkOCREngineOptions addAllDigitsToWhitelist(OcrFont font) {
        return this;
    }

    public BlinkOCREngineOptions setMinimumLineHeight(int minimumLineHeight) {
        return this;
    }

}
