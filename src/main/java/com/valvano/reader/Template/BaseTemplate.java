package com.valvano.reader.Template;

import com.microblink.entities.ocrengine.legacy.BlinkOCRCharKey;
import com.microblink.entities.ocrengine.legacy.BlinkOCREngineOptions;
import com.microblink.results.ocr.OcrFont;

public class BaseTemplate {
    public BaseTemplate() {};
    /**
     * Each character is whitelisted once per font, so 3 characters and 2 fonts add 6 keys. A
     * minLineHeight of 0 or less leaves the engine's minimum line height as it was; the two
     * methods below follow the same rule.
     */
    void addSpecialCharToWhiteList(BlinkOCREngineOptions ocrOptions, OcrFont[] ocrFonts, int minLineHeight, char[] whiteList) {
        for (OcrFont ocrFont : ocrFonts) {
            // whitelist characters that should be recognized
            for (char charToWhite : whiteList) {
                ocrOptions.addCharToWhitelist(new BlinkOCRCharKey(charToWhite, ocrFont));
            }
        }

        if (minLineHeight > 0) {
            // make OCR engine find even smaller text.
            ocrOptions.setMinimumLineHeight(minLineHeight);
        }
    }
    void addUpperCaseCharsToWhiteList(BlinkOCREngineOptions ocrOptions, OcrFont[] ocrFonts, int minLineHeight) {
        for (OcrFont ocrFont : ocrFonts) {
            // whitelist all uppercase letters
            ocrOptions.addUppercaseCharsToWhitelist(ocrFont);
        }

        if (minLineHeight > 0) {
            // make OCR engine find even smaller text.
            ocrOptions.setMinimumLineHeight(minLineHeight);
        }
    }
    void addDigitsToWhiteList(BlinkOCREngineOptions ocrOptions, OcrFont[] ocrFonts, int minLineHeight) {
        for (OcrFont ocrFont : ocrFonts) {
            // whitelist all digits from OCR results
            ocrOptions.addAllDigitsToWhitelist(ocrFont);
        }

        if (minLineHeight > 0) {
            // make OCR engine find even smaller text.
            ocrOptions.setMinimumLineHeight(minLineHeight);
        }
    }
    /**
     * Width to height is 86:54, a ratio of about 1.59.
     */
    final float CARD_WIDTH = 86f;
    final float CARD_HEIGHT = 54f;
}
