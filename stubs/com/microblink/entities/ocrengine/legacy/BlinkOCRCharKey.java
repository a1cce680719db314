// Stand-in for the scanning engine's OCR whitelist key: one character in one font.
package com.microblink.entities.ocrengine.legacy;

import com.microblink.results.ocr.OcrFont;

public final class BlinkOCRCharKey {
    public BlinkOCRCharKey(char character, OcrFont font) {
    }
}
