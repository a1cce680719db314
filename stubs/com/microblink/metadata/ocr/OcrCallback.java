// Stand-in for the scanning engine's OcrCallback: receiver of OCR results to display.
package com.microblink.metadata.ocr;

import androidx.annotation.NonNull;

public interface OcrCallback {
    void onOcrResult(@NonNull DisplayableOcrResult displayableOcrResult);
}
